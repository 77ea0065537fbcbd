// A plain stand-in for Play services' FusedLocationProviderClient, because fused location runs
// inside Google Play services, which these machines lack. It hands on Android's own LocationManager:
// fixes from the GPS and network providers; the last known fix is the GPS one, else the network one.
// Like the real one, it needs the location permission.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Fixes go to callback on looper (this thread's if null); the last known fix comes first. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        Looper on = looper != null ? looper : Looper.myLooper();
        for (String provider : PROVIDERS)
            if (manager.getAllProviders().contains(provider))
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, on);
        final Location last = lastKnown();
        if (last != null)
            new Handler(on).post(() -> {
                if (listeners.get(callback) == listener) listener.onLocationChanged(last);
            });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private Location lastKnown() {
        for (String provider : PROVIDERS) {
            Location location = manager.getAllProviders().contains(provider) ? manager.getLastKnownLocation(provider) : null;
            if (location != null) return location;
        }
        return null;
    }
}
