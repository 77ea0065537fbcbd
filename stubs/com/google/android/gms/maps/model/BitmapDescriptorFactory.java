// A plain stand-in for the Maps SDK's BitmapDescriptorFactory, because the Maps SDK draws through
// Google Play services, which these machines lack. Like the real one it works once a map fragment
// exists (SupportMapFragment hands it the app's context); fromResource decodes the image at once,
// so a missing or undecodable drawable fails here.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Called by the stand-in SupportMapFragment when it is attached. */
    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        if (context == null) throw new IllegalStateException("BitmapDescriptorFactory is not initialized: no map yet");
        Resources res = context.getResources();
        String type = res.getResourceTypeName(resourceId); // NotFoundException for an unknown id
        if (!type.equals("drawable") && !type.equals("mipmap"))
            throw new IllegalArgumentException("not a drawable or mipmap: " + res.getResourceName(resourceId));
        if (BitmapFactory.decodeResource(res, resourceId) == null)
            throw new IllegalArgumentException("cannot decode " + res.getResourceName(resourceId));
        return new BitmapDescriptor(resourceId);
    }
}
