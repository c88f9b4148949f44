/*
 * Stand-in for Google Play services' LocationSettingsResponse (play-services-location): the answer
 * of the stand-in SettingsClient when the device's location settings satisfy the request.
 */
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
