/*
 * Immutable call state copied field by field from a mutable Builder, so later changes to the
 * builder never reach a built Calls. Nothing is checked, so any field may be null.
 */
package com.lanmezo.universal.guest;

/**
 * Call state of the guest's reference, saved through ReferenceService.saveCall.
 */
public class Calls {

    public enum State {
        CONNECTED
    }

    public final State state;
    public final String pincode;
    public final String suffix;

    public Calls(Builder builder) {
        state = builder.state;
        pincode = builder.pincode;
        suffix = builder.suffix;
    }

    public static class Builder {
        public State state;
        public String pincode;
        public String suffix;
    }
}
