// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.RotationController (no Sceneform here):
// twist gestures are not recognized, so it never starts.
package com.google.ar.sceneform.ux;

public class RotationController extends BaseTransformationController<TwistGesture> {
    RotationController(BaseTransformableNode node) {
        super(node);
    }
}
