/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base). The real class
 * checks for the Play services app, which no device here has; the location stand-ins work over
 * Android's LocationManager instead, so availability is read from the device state: SUCCESS when
 * the device has a GPS or network location provider, SERVICE_MISSING otherwise (on Robolectric,
 * ShadowLocationManager.removeProvider takes them away).
 */
package com.google.android.gms.common;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        final LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return ConnectionResult.SERVICE_MISSING;
        final List<String> providers = locationManager.getAllProviders();
        if (providers.contains(LocationManager.GPS_PROVIDER)
                || providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return ConnectionResult.SUCCESS;
        }
        return ConnectionResult.SERVICE_MISSING;
    }
}
