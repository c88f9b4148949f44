// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.TransformableNode (no Sceneform here): a
// node with translation, rotation and scale controllers.
package com.google.ar.sceneform.ux;

public class TransformableNode extends BaseTransformableNode {
    private final TranslationController translationController = new TranslationController(this);
    private final RotationController rotationController = new RotationController(this);
    private final ScaleController scaleController = new ScaleController(this);

    public TransformableNode(TransformationSystem transformationSystem) {
        super(transformationSystem);
        // This stub builds each controller from the node alone; Sceneform UX also hands each one
        // the matching drag, twist or pinch recognizer of the transformation system.
        controllers.add(translationController);
        controllers.add(rotationController);
        controllers.add(scaleController);
    }

    public TranslationController getTranslationController() {
        return translationController;
    }

    public RotationController getRotationController() {
        return rotationController;
    }

    public ScaleController getScaleController() {
        return scaleController;
    }
}
