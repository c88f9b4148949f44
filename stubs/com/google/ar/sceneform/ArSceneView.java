// Stand-in for Sceneform's com.google.ar.sceneform.ArSceneView (no Sceneform here, and no GPU): a
// SceneView that takes an ARCore Frame each frame and puts the scene camera at its camera pose.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;

import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.PlaneRenderer;

public class ArSceneView extends SceneView {
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private volatile Session session;
    private volatile Frame frame;
    private boolean sessionResumed;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Session getSession() {
        return session;
    }

    /** The session is resumed with the view. */
    public void setupSession(Session session) {
        this.session = session;
        sessionResumed = false;
    }

    /** The last frame; null before the first one or after the camera was lost. */
    public Frame getArFrame() {
        return frame;
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    @Override
    public void resume() throws CameraNotAvailableException {
        if (session != null && !sessionResumed) {
            session.resume();
            sessionResumed = true;
        }
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
        if (session != null && sessionResumed) {
            session.pause();
        }
        sessionResumed = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (session != null) {
            session.close();
        }
        sessionResumed = false;
    }

    @Override
    void onBeginFrame() {
        final Session session = this.session;
        if (session == null || !sessionResumed) {
            return;
        }
        final Display display = getDisplay();
        session.setDisplayGeometry(display != null ? display.getRotation() : 0, getWidth(), getHeight());
        try {
            frame = session.update();
        } catch (CameraNotAvailableException e) {
            frame = null;
            return;
        }
        // Only the pose is copied here, while Sceneform also takes the ARCore camera's projection
        // matrix.
        final Pose pose = frame.getCamera().getPose();
        final Camera camera = getScene().getCamera();
        camera.setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
        camera.setWorldRotation(new Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw()));
    }
}
