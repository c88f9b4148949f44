// Stand-in for ARCore's com.google.ar.core.Camera (no ARCore here): the device camera of one
// frame, as the simulated world (SimulatedWorld) had it at Session.update.
package com.google.ar.core;

public class Camera {
    private final Pose pose;
    private final TrackingState state;
    private final TrackingFailureReason reason;

    Camera(Pose pose, TrackingState state, TrackingFailureReason reason) {
        this.pose = pose;
        this.state = state;
        this.reason = reason;
    }

    public Pose getPose() {
        return pose;
    }

    /**
     * This is the same pose as getPose here, whereas ARCore rotates it to the display's
     * orientation.
     */
    public Pose getDisplayOrientedPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return state;
    }

    public TrackingFailureReason getTrackingFailureReason() {
        return reason;
    }
}
