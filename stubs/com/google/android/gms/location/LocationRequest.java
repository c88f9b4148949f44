/*
 * Stand-in for Google Play services' LocationRequest (play-services-location). The served library
 * needs the Play services app and its binder service, which no device here has; the stand-in
 * fused client (FusedLocationProviderClient) reads this request and asks Android's LocationManager.
 */
package com.google.android.gms.location;

import android.os.SystemClock;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60 * 60 * 1000;
    private long fastestInterval = (long) (interval / 6.0);
    private boolean explicitFastestInterval;
    private long expirationTime = Long.MAX_VALUE;

    public LocationRequest() {
    }

    /**
     * Updates end this many milliseconds from now. The end time saturates at Long.MAX_VALUE.
     */
    public LocationRequest setExpirationDuration(long millis) {
        final long now = SystemClock.elapsedRealtime();
        if (millis > Long.MAX_VALUE - now) {
            expirationTime = Long.MAX_VALUE;
        } else {
            expirationTime = now + millis;
        }
        if (expirationTime < 0) expirationTime = 0;
        return this;
    }

    /**
     * The wanted time between fixes. Until a fastest interval is set, it follows as a sixth of it.
     */
    public LocationRequest setInterval(long millis) {
        checkInterval(millis);
        interval = millis;
        if (!explicitFastestInterval) {
            fastestInterval = (long) (interval / 6.0);
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        checkInterval(millis);
        explicitFastestInterval = true;
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        // Any int is stored here, whereas Play services rejects a priority outside its defined
        // constants with IllegalArgumentException.
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    /**
     * The end of the updates, on the elapsedRealtime clock.
     */
    public long getExpirationTime() {
        return expirationTime;
    }

    private static void checkInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}
