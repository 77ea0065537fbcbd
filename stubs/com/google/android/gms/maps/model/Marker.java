// A plain stand-in for the Maps SDK's Marker, because the Maps SDK draws through Google Play
// services, which these machines lack: a marker kept on the stand-in map.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private float rotation;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("no position");
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("no position");
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** For tests: the icon (null for the default marker). */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
