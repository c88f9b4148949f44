// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.BaseTransformationController (no Sceneform
// here): changes its node's transform while a gesture of type T runs.
package com.google.ar.sceneform.ux;

public abstract class BaseTransformationController<T> {
    final BaseTransformableNode node;
    private boolean enabled = true;
    private boolean transforming;

    BaseTransformationController(BaseTransformableNode node) {
        this.node = node;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTransforming() {
        return transforming;
    }

    void onStart() {
        transforming = true;
    }

    /** Ends the transformation; the gesture may be null. */
    public void onFinished(T gesture) {
        transforming = false;
    }
}
