// Stand-in for ARCore's com.google.ar.core.Trackable (no ARCore here): something of the simulated
// world (SimulatedWorld) that anchors can be attached to.
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();

    Anchor createAnchor(Pose pose);
}
