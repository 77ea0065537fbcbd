// A plain stand-in for the Maps SDK's BitmapDescriptor, because the Maps SDK draws through Google
// Play services, which these machines lack: a marker image, kept as its resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** For tests: the drawable or mipmap this image came from. */
    public int getResourceId() {
        return resourceId;
    }
}
