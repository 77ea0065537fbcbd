// A plain stand-in for the legacy Places API's PlaceSelectionListener (play-services-places, which
// the registry here does not serve): FragmentHome implements it; nothing in the app calls it.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
