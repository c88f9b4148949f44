// Stand-in for Sceneform's com.google.ar.sceneform.Camera (no Sceneform here): the scene's camera
// node, placed each frame at the ARCore camera pose. It casts the rays of touch hit tests, with the
// same lens as the simulated ARCore camera.
package com.google.ar.sceneform;

import com.google.ar.core.SimulatedWorld;
import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Vector3;

public class Camera extends Node {
    Camera() {
    }

    /** Ray from the camera through a pixel of the scene view. */
    public Ray screenPointToRay(float x, float y) {
        final SceneView view = getScene().getView();
        final int width = view.getWidth();
        final int height = view.getHeight();
        // The focal length comes from a fixed field of view here, while Sceneform uses the
        // projection matrix.
        final float f = height > 0
                ? (float) (height / 2 / Math.tan(Math.toRadians(SimulatedWorld.VERTICAL_FOV_DEGREES / 2))) : 1f;
        final Vector3 local = new Vector3((x - width / 2f) / f, -(y - height / 2f) / f, -1f);
        return new Ray(getWorldPosition(), localToWorldDirection(local));
    }
}
