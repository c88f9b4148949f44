/*
 * Stretches a cylinder node between two marker nodes on every frame and forwards the frame to its
 * label.
 */
package app.ar.scene;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class DistanceLine extends Node {

    public static final Quaternion ROTATION_OFFSET = Quaternion.axisAngle(ArUtils.RIGHT_AXIS, 90.f);
    public final Node start;
    public final Node end;
    public final Vector3 scale = Vector3.one();
    public DistanceLabel label;


    public DistanceLine(Node startMarker, Node endMarker) {
        this.start = startMarker;
        this.end = endMarker;
    }

    @Override
    public void onTransformChange(Node node) {
        super.onTransformChange(node);
    }

    /**
     * Scales y to the marker distance, centres the node on their midpoint and lays y along the
     * line. For example, markers at (0,0,0) and (0,0,1) give a y scale of 1 at (0,0,0.5).
     * ROTATION_OFFSET turns the look rotation 90 degrees about the right axis so the scaled axis
     * follows the line.
     */
    @Override
    public void onUpdate(FrameTime frameTime) {
        final Vector3 a = start.getWorldPosition();
        final Vector3 b = end.getWorldPosition();
        scale.y = (float) ArUtils.distance(a, b);
        setLocalScale(scale);
        setWorldPosition(Vector3.lerp(a, b, 0.5f));
        setWorldRotation(Quaternion.multiply(
                Quaternion.lookRotation(Vector3.subtract(a, b).normalized(), ArUtils.UP_AXIS),
                ROTATION_OFFSET));
        if (label != null) {
            label.onUpdate(frameTime);
        }
    }
}
