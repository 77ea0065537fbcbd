// A plain stand-in for Play services' LocationCallback, because fused location runs inside Google
// Play services, which these machines lack: told of each fix.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
