/*
 * Play services success callback for the last known location: it reports the fix, then keeps it
 * only if it is at least as good as the service's current one.
 */
package lib.app.universal.internal.location;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lanmezo.universal.internal.location.LocationService;

/**
 * Reports the last known fix and keeps it as the service's best fix under the same rule as its
 * location updates. A null fix does nothing.
 */
public final class LastLocationListener implements OnSuccessListener<Location> {

    public final LocationService service;

    public LastLocationListener(LocationService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Location location) {
        if (location == null) {
            return;
        }
        // Reported even when the fix is not kept as the best one.
        LocationService.reportLocation(service, location);
        Location current = service.lastLocation;
        // Replaces when there is no current fix, the current one has no accuracy, or the new one's
        // accuracy radius is no larger. Current 20 m with new 15 m replaces; new 30 m, or a new
        // fix without accuracy, does not.
        if (current == null || !current.hasAccuracy()
            || (location.hasAccuracy() && location.getAccuracy() <= current.getAccuracy())) {
            service.lastLocation = location;
        }
    }
}
