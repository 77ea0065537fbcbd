// A plain stand-in for the Maps SDK's OnMapReadyCallback, because the Maps SDK draws through Google
// Play services, which these machines lack: told when SupportMapFragment hands over its map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
