// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.SelectionVisualizer (no Sceneform here):
// shows which node is selected.
package com.google.ar.sceneform.ux;

public interface SelectionVisualizer {
    void applySelectionVisual(BaseTransformableNode node);

    void removeSelectionVisual(BaseTransformableNode node);
}
