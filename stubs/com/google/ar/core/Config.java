// Stand-in for ARCore's com.google.ar.core.Config (no ARCore here): session settings. Only the
// plane finding mode has an effect (which planes Frame.hitTest finds).
package com.google.ar.core;

public class Config {
    public enum FocusMode { AUTO }

    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }

    public enum LightEstimationMode { DISABLED }

    public enum CloudAnchorMode { DISABLED }

    public enum AugmentedFaceMode { DISABLED }

    public enum UpdateMode { LATEST_CAMERA_IMAGE }

    /**
     * Modes that are never set stay null here, whereas ARCore's Config starts with defaults such
     * as FocusMode.FIXED and UpdateMode.BLOCKING, values these enums lack.
     */
    FocusMode focusMode;
    PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;
    LightEstimationMode lightEstimationMode;
    CloudAnchorMode cloudAnchorMode;
    AugmentedFaceMode augmentedFaceMode;
    UpdateMode updateMode;

    public Config(Session session) {
    }

    public Config setFocusMode(FocusMode mode) {
        focusMode = mode;
        return this;
    }

    public Config setPlaneFindingMode(PlaneFindingMode mode) {
        planeFindingMode = mode;
        return this;
    }

    public Config setLightEstimationMode(LightEstimationMode mode) {
        lightEstimationMode = mode;
        return this;
    }

    public Config setCloudAnchorMode(CloudAnchorMode mode) {
        cloudAnchorMode = mode;
        return this;
    }

    public Config setAugmentedFaceMode(AugmentedFaceMode mode) {
        augmentedFaceMode = mode;
        return this;
    }

    public Config setUpdateMode(UpdateMode mode) {
        updateMode = mode;
        return this;
    }
}
