// Stand-in for Sceneform's com.google.ar.sceneform.Scene (no Sceneform here): the root of a scene
// view's nodes. It hit-tests touches against node colliders and runs the frame updates.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.collision.Ray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scene extends NodeParent {

    public interface OnPeekTouchListener {
        void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final SceneView view;
    private final Camera camera = new Camera();
    private final Sun sunlight = new Sun();
    private final List<OnPeekTouchListener> peekTouchListeners = new CopyOnWriteArrayList<>();
    private final List<OnUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    Scene(SceneView view) {
        this.view = view;
        camera.setParent(this);
        sunlight.setParent(this);
    }

    public SceneView getView() {
        return view;
    }

    public Camera getCamera() {
        return camera;
    }

    public Node getSunlight() {
        return sunlight;
    }

    public void addOnPeekTouchListener(OnPeekTouchListener listener) {
        peekTouchListeners.add(listener);
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    /** The nearest active node whose collider the ray through the touched pixel meets. */
    public HitTestResult hitTest(MotionEvent event) {
        final Ray ray = camera.screenPointToRay(event.getX(), event.getY());
        final HitTestResult result = new HitTestResult();
        callOnHierarchy(node -> {
            final CollisionShape shape = node.getCollisionShape();
            if (shape == null) {
                return;
            }
            // In the node's local space; the ray parameter stays the world distance.
            final float t = shape.rayIntersection(node.worldToLocalPoint(ray.getOrigin()),
                    node.worldToLocalVector(ray.getDirection()));
            if (t >= 0f && t < result.distance) {
                result.node = node;
                result.distance = t;
            }
        });
        return result;
    }

    /**
     * Only peek listeners get the touch here, while Sceneform then also dispatches it to the hit
     * node and to scene touch listeners.
     */
    void dispatchTouch(MotionEvent event) {
        final HitTestResult result = hitTest(event);
        for (OnPeekTouchListener listener : peekTouchListeners) {
            listener.onPeekTouch(result, event);
        }
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : updateListeners) {
            listener.onUpdate(frameTime);
        }
        callOnHierarchy(node -> {
            if (node.isActive()) {
                node.dispatchUpdate(frameTime);
            }
        });
    }
}
