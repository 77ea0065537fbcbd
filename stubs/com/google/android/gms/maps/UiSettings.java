// A plain stand-in for the Maps SDK's UiSettings, because the Maps SDK draws through Google Play
// services, which these machines lack: it takes the gesture setting the app changes; nothing here
// takes gestures.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
