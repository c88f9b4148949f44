// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.TransformationSystem (no Sceneform here):
// keeps the selected node and recognizes one-finger drags on transformable nodes (a down on the
// node, a move past a tenth of an inch, then moves until up or cancel).
package com.google.ar.sceneform.ux;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;

public class TransformationSystem {
    private final SelectionVisualizer selectionVisualizer;
    private final float touchSlop;
    private BaseTransformableNode selectedNode;
    private BaseTransformableNode touchedNode;
    private TranslationController dragging;
    private float downX;
    private float downY;

    public TransformationSystem(DisplayMetrics displayMetrics, SelectionVisualizer selectionVisualizer) {
        this.selectionVisualizer = selectionVisualizer;
        this.touchSlop = 0.1f * displayMetrics.xdpi;
    }

    BaseTransformableNode getSelectedNode() {
        return selectedNode;
    }

    /** Null deselects. False when the selected node is being transformed. */
    public boolean selectNode(BaseTransformableNode node) {
        if (node == selectedNode) {
            return true;
        }
        if (selectedNode != null) {
            if (selectedNode.isTransforming()) {
                return false;
            }
            selectionVisualizer.removeSelectionVisual(selectedNode);
        }
        selectedNode = node;
        if (node != null) {
            selectionVisualizer.applySelectionVisual(node);
        }
        return true;
    }

    /**
     * Only one-finger drags are recognized here; Sceneform's TransformationSystem also runs pinch
     * and twist recognizers that drive the scale and rotation controllers.
     */
    public void onTouch(HitTestResult hitTestResult, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedNode = null;
                for (Node node = hitTestResult.getNode(); node != null; node = node.getParent()) {
                    if (node instanceof BaseTransformableNode) {
                        touchedNode = (BaseTransformableNode) node;
                        break;
                    }
                }
                dragging = null;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null && touchedNode != null
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    for (BaseTransformationController<?> controller : touchedNode.controllers) {
                        if (controller instanceof TranslationController && controller.isEnabled()
                                && selectNode(touchedNode)) {
                            dragging = (TranslationController) controller;
                            dragging.onStart();
                        }
                    }
                }
                if (dragging != null) {
                    dragging.onContinue(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != null && dragging.isTransforming()) {
                    dragging.onFinished(null);
                }
                dragging = null;
                touchedNode = null;
                break;
            default:
                break;
        }
    }
}
