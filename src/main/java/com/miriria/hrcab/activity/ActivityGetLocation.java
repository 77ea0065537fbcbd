package com.miriria.hrcab.activity;

import android.content.Intent;

import com.miriria.hrcab.map_custom_search.PickLocationActivity;

/**
 * Picks a pickup (request 4) or drop (request 5) point of a booking, searched within the city's
 * circle (extras "Latitude", "Longitude", "RADIUS"), and returns it as the String extras "lat",
 * "lagn" (longitude) and "address".
 */
public class ActivityGetLocation extends PickLocationActivity {

    @Override
    protected void onPlacePicked(String address, double latitude, double longitude) {
        Intent intent = new Intent();
        intent.putExtra("lat", String.valueOf(latitude));
        intent.putExtra("lagn", String.valueOf(longitude));
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }
}
