// Stand-in for ARCore's com.google.ar.core.Anchor (no ARCore here): a fixed pose on a trackable of
// the simulated world. Tracked while the world's camera tracks; detach stops it for good.
package com.google.ar.core;

public class Anchor {
    private final Trackable trackable;
    private final Pose pose;
    private volatile boolean detached;

    Anchor(Trackable trackable, Pose pose) {
        this.trackable = trackable;
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return detached ? TrackingState.STOPPED : trackable.getTrackingState();
    }

    public void detach() {
        detached = true;
    }
}
