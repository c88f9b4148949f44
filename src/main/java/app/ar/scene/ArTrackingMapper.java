package app.ar.scene;

import com.google.ar.core.Camera;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;
import com.lanmezo.universal.ar.ArTracking;

/**
 * Maps ARCore camera tracking state and failure reason to ArTracking values. A null camera is
 * accepted.
 */
public final class ArTrackingMapper
{
    public static ArTracking.Reason getTrackingReason(final Camera camera)
    {
        // A null camera or a null reason counts as NONE, which maps to a null reason, meaning no
        // failure.
        final TrackingFailureReason reason = camera != null ? camera.getTrackingFailureReason() : null;
        switch (reason == null ? TrackingFailureReason.NONE : reason)
        {
            /**
             * <p> <em> The device is moving too much to track the surroundings.</em></p>
             * <p>based on {@link TrackingFailureReason#EXCESSIVE_MOTION}</p>
             */
            case EXCESSIVE_MOTION:
                return ArTracking.Reason.EXCESSIVE_MOTION;

            /**
             * <p> <em> Not enough visual features are visible to track the scene.</em></p>
             * <p>based on {@link TrackingFailureReason#INSUFFICIENT_FEATURES}</p>
             */
            case INSUFFICIENT_FEATURES:
                return ArTracking.Reason.INSUFFICIENT_FEATURES;

            /**
             * <p> <em> The environment has too little light for ARCore to track.</em></p>
             * <p>based on {@link TrackingFailureReason#INSUFFICIENT_LIGHT}</p>
             */
            case INSUFFICIENT_LIGHT:
                return ArTracking.Reason.INSUFFICIENT_LIGHT;

            case NONE:
            default:
                return null;
        }
    }

    public static boolean isTracking(final Camera camera)
    {
        // A null camera is never tracking; PAUSED and STOPPED also give false.
        return (camera != null ? camera.getTrackingState() : null) == TrackingState.TRACKING;
    }
}
