// A plain stand-in for the Maps SDK's CameraPosition, because the Maps SDK draws through Google
// Play services, which these machines lack: where the stand-in map's camera looks, and how close.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
