/*
 * Stand-in for Google Play services' LocationCallback (play-services-location): receives the fixes
 * of the stand-in fused client, which runs over Android's LocationManager.
 */
package com.google.android.gms.location;

/**
 * Unlike Play services, there is no onLocationAvailability callback here.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
