// Stand-in for ARCore's com.google.ar.core.Point (no ARCore here): a feature point of the
// simulated world (SimulatedWorld.addPoint).
package com.google.ar.core;

public class Point implements Trackable {
    private final Pose pose;

    Point(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    @Override
    public TrackingState getTrackingState() {
        return SimulatedWorld.trackableState(this);
    }

    @Override
    public Anchor createAnchor(Pose pose) {
        return new Anchor(this, pose);
    }

    @Override
    public String toString() {
        return "Point{" + pose + "}";
    }
}
