/*
 * Stand-in for Google Play services' FusedLocationProviderClient (play-services-location). The
 * served library needs the Play services app and its binder service, which no device here has;
 * this client fuses the device's own providers through Android's LocationManager instead: GPS and
 * network for high accuracy, network otherwise. Fixes come from those providers (on Robolectric,
 * ShadowLocationManager.simulateLocation / setLastKnownLocation).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> registrations = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The device's providers that serve a request of this priority, among those it has.
     */
    static List<String> providersFor(LocationManager locationManager, int priority) {
        final List<String> providers = new ArrayList<>();
        if (locationManager == null) return providers;
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.retainAll(locationManager.getAllProviders());
        return providers;
    }

    /**
     * The newest last known fix of the enabled providers; null when none has one.
     */
    public Task<Location> getLastLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                final Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(best);
    }

    /**
     * Registers the callback on the providers of the request's priority. Fixes arrive on the
     * looper, no closer together than the fastest interval, and stop at the expiration time.
     * A second request for the same callback replaces the first.
     */
    public Task<Void> requestLocationUpdates(final LocationRequest request,
            final LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException(
                        "Can't create handler inside thread that has not called Looper.prepare()");
            }
        }
        removeLocationUpdates(callback);
        final long[] lastDelivery = {Long.MIN_VALUE};
        final List<LocationListener> listeners = new ArrayList<>();
        try {
            for (String provider : providersFor(locationManager, request.getPriority())) {
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        final long now = SystemClock.elapsedRealtime();
                        // Expiry is checked only when a fix arrives, so the listeners stay
                        // registered with the LocationManager past the expiration time until the
                        // next fix comes in, whereas Play services removes an expired request on
                        // its own.
                        if (now >= request.getExpirationTime()) {
                            removeLocationUpdates(callback);
                            return;
                        }
                        if (lastDelivery[0] != Long.MIN_VALUE
                                && now - lastDelivery[0] < request.getFastestInterval()) {
                            return;
                        }
                        lastDelivery[0] = now;
                        callback.onLocationResult(
                                LocationResult.create(Collections.singletonList(location)));
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                listeners.add(listener);
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener,
                        looper);
            }
        } catch (SecurityException e) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
            return Tasks.forException(e);
        }
        registrations.put(callback, listeners);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        final List<LocationListener> listeners = registrations.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }
}
