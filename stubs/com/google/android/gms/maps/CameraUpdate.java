// A plain stand-in for the Maps SDK's CameraUpdate, because the Maps SDK draws through Google Play
// services, which these machines lack: a camera move, worked out against the map's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** Bounds: centred on them, at the closest zoom (Web Mercator, 256 px tiles, max 21) that fits them. */
    CameraPosition apply(int mapWidth, int mapHeight) {
        if (bounds == null) return new CameraPosition(target, zoom);
        int w = Math.max(1, (width > 0 ? width : mapWidth) - 2 * padding);
        int h = Math.max(1, (height > 0 ? height : mapHeight) - 2 * padding);
        double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double dy = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double z = Math.min(log2(w / (256 * dx)), log2(h / (256 * dy)));
        return new CameraPosition(bounds.getCenter(), (float) Math.max(0, Math.min(21, z)));
    }

    private static double mercator(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + s) / (1 - s)) / 2;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
