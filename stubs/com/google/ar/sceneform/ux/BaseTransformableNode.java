// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.BaseTransformableNode (no Sceneform here):
// a node that its TransformationSystem can select and its controllers can transform.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseTransformableNode extends Node {
    private final TransformationSystem transformationSystem;
    final List<BaseTransformationController<?>> controllers = new CopyOnWriteArrayList<>();

    public BaseTransformableNode(TransformationSystem transformationSystem) {
        this.transformationSystem = transformationSystem;
    }

    public boolean select() {
        return transformationSystem.selectNode(this);
    }

    public boolean isTransforming() {
        for (BaseTransformationController<?> controller : controllers) {
            if (controller.isTransforming()) {
                return true;
            }
        }
        return false;
    }

    public void removeTransformationController(BaseTransformationController<?> controller) {
        controllers.remove(controller);
    }
}
