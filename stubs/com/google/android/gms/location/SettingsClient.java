/*
 * Stand-in for Google Play services' SettingsClient (play-services-location). The served library
 * needs the Play services app and its binder service, which no device here has; this client reads
 * the device's location settings from Android's LocationManager (on Robolectric,
 * ShadowLocationManager.setLocationEnabled / setProviderEnabled).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Succeeds when, for each request, one of the providers that serve its priority is enabled;
     * fails with RESOLUTION_REQUIRED otherwise.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (LocationRequest locationRequest : request.requests) {
            boolean satisfied = false;
            for (String provider : FusedLocationProviderClient.providersFor(locationManager,
                    locationRequest.getPriority())) {
                satisfied |= locationManager.isProviderEnabled(provider);
            }
            if (!satisfied) {
                // The task fails with a plain ApiException that carries no resolution, whereas
                // Play services gives a ResolvableApiException that the app can resolve with
                // startResolutionForResult, so a cast to that type fails here.
                return Tasks.forException(new ApiException(new Status(
                        CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are not satisfied")));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
