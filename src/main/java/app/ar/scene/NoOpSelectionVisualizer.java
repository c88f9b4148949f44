/*
 * Implements SelectionVisualizer with empty callbacks, so selecting or deselecting a node draws no
 * highlight.
 */
package app.ar.scene;

import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.SelectionVisualizer;

public class NoOpSelectionVisualizer implements SelectionVisualizer {

    @Override
    public void applySelectionVisual(BaseTransformableNode node) {

    }

    @Override
    public void removeSelectionVisual(BaseTransformableNode node) {

    }
}
