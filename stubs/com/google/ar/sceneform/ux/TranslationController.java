// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.TranslationController (no Sceneform here):
// while dragged, the node moves to where the pointer's ray meets a found plane.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Vector3;

public class TranslationController extends BaseTransformationController<DragGesture> {
    TranslationController(BaseTransformableNode node) {
        super(node);
    }

    void onContinue(MotionEvent event) {
        final Scene scene = node.getScene();
        if (!isTransforming() || scene == null || !(scene.getView() instanceof ArSceneView)) {
            return;
        }
        final Frame frame = ((ArSceneView) scene.getView()).getArFrame();
        if (frame == null) {
            return;
        }
        for (HitResult hit : frame.hitTest(event)) {
            if (hit.getTrackable() instanceof Plane && ((Plane) hit.getTrackable()).isPoseInPolygon(hit.getHitPose())) {
                final Pose pose = hit.getHitPose();
                // Jumps straight to the hit; Sceneform's controller eases the node there and
                // anchors it at the last hit when the drag ends.
                node.setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
                return;
            }
        }
    }
}
