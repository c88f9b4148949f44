// Stand-in for ARCore's com.google.ar.core.TrackingFailureReason (no ARCore here).
package com.google.ar.core;

public enum TrackingFailureReason {
    NONE, BAD_STATE, INSUFFICIENT_LIGHT, EXCESSIVE_MOTION, INSUFFICIENT_FEATURES, CAMERA_UNAVAILABLE
}
