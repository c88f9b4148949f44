// Stand-in for ARCore's com.google.ar.core.Session (no ARCore here, and no camera): each update
// takes a Frame from the simulated world (SimulatedWorld).
package com.google.ar.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.Set;

public class Session {
    /**
     * Empty here, unlike ARCore's Session.Feature, which has values such as FRONT_CAMERA and
     * SHARED_CAMERA.
     */
    public enum Feature { }

    private final Context context;
    private Config config;
    private volatile boolean resumed;
    private volatile int width;
    private volatile int height;

    public Session(Context context, Set<Feature> features) throws UnavailableArcoreNotInstalledException,
            UnavailableApkTooOldException, UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        // The requested features are ignored and UnavailableSdkTooOldException is never thrown
        // here, while ARCore applies the features and can throw it.
        switch (ArCoreApk.getInstance().checkAvailability(context)) {
            case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                throw new UnavailableDeviceNotCompatibleException();
            case SUPPORTED_NOT_INSTALLED:
                throw new UnavailableArcoreNotInstalledException();
            case SUPPORTED_APK_TOO_OLD:
                throw new UnavailableApkTooOldException();
            default:
                break;
        }
        this.context = context;
        this.config = new Config(this);
    }

    public void configure(Config config) {
        this.config = config;
    }

    public void resume() throws CameraNotAvailableException {
        if (context.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Camera permission is not granted");
        }
        if (!SimulatedWorld.cameraAvailable) {
            throw new CameraNotAvailableException();
        }
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void close() {
        resumed = false;
    }

    /**
     * The rotation is ignored here, while ARCore uses it for the frame's display transform.
     */
    public void setDisplayGeometry(int rotation, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Frame update() throws CameraNotAvailableException {
        if (!resumed) {
            throw new IllegalStateException("Session is paused");
        }
        if (!SimulatedWorld.cameraAvailable) {
            throw new CameraNotAvailableException();
        }
        final Camera camera = new Camera(SimulatedWorld.cameraPose, SimulatedWorld.cameraState(), SimulatedWorld.failure);
        return new Frame(camera, new ArrayList<>(SimulatedWorld.trackables), config.planeFindingMode, width, height);
    }
}
