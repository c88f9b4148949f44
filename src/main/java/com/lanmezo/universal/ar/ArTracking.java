/*
 * Immutable tracking snapshot that pairs a flag with an optional reason from the nested enum. The
 * constructor accepts any pairing, so callers decide which reason goes with which flag.
 */
package com.lanmezo.universal.ar;

/**
 * AR tracking state, sent as AR_TRACKING when it changes: {"reason":"INSUFFICIENT_LIGHT","tracking":false}.
 */
public final class ArTracking {

    public enum Reason {
        EXCESSIVE_MOTION,
        INSUFFICIENT_FEATURES,
        INSUFFICIENT_LIGHT
    }

    public final boolean tracking;
    /** Why tracking failed; null when it did not. */
    public final Reason reason;

    public ArTracking(boolean tracking, Reason reason) {
        this.tracking = tracking;
        this.reason = reason;
    }
}
