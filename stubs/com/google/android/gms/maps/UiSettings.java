// A plain stand-in for the Maps SDK's UiSettings, because the Maps SDK draws through Google Play
// services, which these machines lack: keeps the gesture setting the app changes.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }
}
