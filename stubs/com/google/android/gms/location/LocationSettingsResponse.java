// A plain stand-in for Play services' LocationSettingsResponse, because location settings are
// checked by Google Play services, which these machines lack: the answer when the settings suffice.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
