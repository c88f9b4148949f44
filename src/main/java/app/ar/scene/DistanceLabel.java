/*
 * Keeps a text label floating at the middle of a measurement line, facing the camera and growing
 * with its distance from the camera, and shows the line's length formatted in the shared unit
 * system. updateLabel does all the work. It runs on scene updates and when a renderable is set,
 * and it only touches the TextView when the formatted text changes.
 */
package app.ar.scene;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ViewRenderable;

import app.ar.upload.UnitSystem;

public class DistanceLabel extends Node {

    /**
     * Static, so changing it affects every label on its next update.
     */
    public static UnitSystem unitSystem = UnitSystem.METRIC;

    public final MeasureManager manager;
    public final DistanceLine line;
    public final Vector3 labelScale = Vector3.one();

    public DistanceLabel(MeasureManager manager, DistanceLine line) {
        this.manager = manager;
        this.line = line;
        setCollisionShape(null);
    }

    public final void updateLabel(FrameTime frameTime) {
        final Scene scene = getScene();
        if (scene == null) {
            return;
        }
        final Node camera = scene.getCamera();

        final Vector3 cameraPosition = camera.getWorldPosition();
        final Vector3 labelPosition = getWorldPosition();

        // Distance uses the label's position from before this update moves it. At 2 m from the
        // camera the local scale becomes 2 on each axis, since labelScale is all ones.
        final double distance = ArUtils.distance(cameraPosition, labelPosition);
        // scale the label up as it gets farther from the camera
        setLocalScale(labelScale.scaled((float) distance));

        // Place the label at the middle of the line, slightly offset along the camera's back axis
        setWorldPosition(Vector3.add(
                Vector3.lerp(line.start.getWorldPosition(), line.end.getWorldPosition(), .5f),
                camera.localToWorldDirection(ArUtils.BACK_AXIS).scaled(.01f)));

        // Turns the label along the direction from the label to the camera, with world up as up.
        setWorldRotation(Quaternion.lookRotation(
                Vector3.subtract(cameraPosition, labelPosition).normalized(),
                ArUtils.UP_AXIS));

        final Renderable renderable = getRenderable();
        if (!(renderable instanceof ViewRenderable)) {
            return;
        }
        View view = ((ViewRenderable) renderable).getView();
        if (!(view instanceof TextView)) {
            return;
        }
        final TextView textView = (TextView) view;
        final double lineLength = ArUtils.distance(line.start.getWorldPosition(), line.end.getWorldPosition());
        final String text = unitSystem.format(manager.locale, lineLength);

        // lastText skips redundant setText calls, and because views must be changed on the main
        // thread, calls from other threads post the update instead.
        if (!TextUtils.equals(lastText, text)) {
            lastText = text;
            if (Looper.getMainLooper().isCurrentThread()) {
                textView.setText(text);
            } else {
                textView.post(() -> textView.setText(text));
            }
        }
    }

    public String lastText;

    @Override
    public void onTransformChange(Node node) {
        super.onTransformChange(node);
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        super.onUpdate(frameTime);
        updateLabel(frameTime);
    }

    @Override
    public void setRenderable(Renderable renderable) {
        super.setRenderable(renderable);
        if (renderable != null) {
            // Clearing the renderable's collision shape as well as the node's keeps the label out
            // of hit tests.
            renderable.setCollisionShape(null);
        }
        // updateLabel never reads frameTime, so null is accepted here, and the label is placed and
        // filled as soon as it gets a view.
        updateLabel(null);
    }
}
