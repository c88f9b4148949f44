// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.ScaleController (no Sceneform here): pinch
// gestures are not recognized, so it never starts.
package com.google.ar.sceneform.ux;

public class ScaleController extends BaseTransformationController<PinchGesture> {
    ScaleController(BaseTransformableNode node) {
        super(node);
    }
}
