// A plain stand-in for the legacy Places API's Place (play-services-places, which the registry here
// does not serve): FragmentHome implements PlaceSelectionListener and reads only getLatLng().
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
