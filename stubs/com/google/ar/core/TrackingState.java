// Stand-in for ARCore's com.google.ar.core.TrackingState (no ARCore here).
package com.google.ar.core;

public enum TrackingState {
    TRACKING, PAUSED, STOPPED
}
