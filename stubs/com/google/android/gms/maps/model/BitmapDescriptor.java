// A plain stand-in for the Maps SDK's BitmapDescriptor, because the Maps SDK draws through Google
// Play services, which these machines lack: a marker image, kept as its resource id and bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** For tests: the drawable or mipmap this image came from. */
    public int getResourceId() {
        return resourceId;
    }

    /** For tests: the decoded image. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
