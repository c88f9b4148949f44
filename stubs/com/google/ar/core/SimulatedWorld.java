// Stand-in only (no ARCore here, and no camera): the device input that ARCore would see. Runs and
// tests set it; Session, Frame and Camera read it. App code never calls this class.
// ARCore's install state is not kept here: ArCoreApk reads the package manager (AR_FEATURE,
// ARCORE_PACKAGE and its versionCode against MIN_APK_VERSION_CODE).
package com.google.ar.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimulatedWorld {
    /** System feature of an AR-capable device. */
    public static final String AR_FEATURE = "android.hardware.camera.ar";
    /** Package of the ARCore APK. */
    public static final String ARCORE_PACKAGE = "com.google.ar.core";
    /** An installed ARCore APK below this versionCode is too old. */
    public static final long MIN_APK_VERSION_CODE = 1;
    /** Vertical field of view of the camera; the image centre looks along the camera's -Z. */
    public static final float VERTICAL_FOV_DEGREES = 60f;
    /** A feature point is hit by a ray passing closer than this, in metres. */
    public static final float POINT_HIT_RADIUS = 0.05f;

    static volatile Pose cameraPose = Pose.IDENTITY;
    static volatile TrackingFailureReason failure = TrackingFailureReason.NONE;
    static volatile boolean cameraAvailable = true;
    static final List<Trackable> trackables = new CopyOnWriteArrayList<>();

    private SimulatedWorld() {
    }

    /** Camera at the origin looking along -Z, tracking, available; no planes or points. */
    public static void reset() {
        cameraPose = Pose.IDENTITY;
        failure = TrackingFailureReason.NONE;
        cameraAvailable = true;
        trackables.clear();
        ArCoreApk.getInstance().installRequested = false;
    }

    /** World pose of the device camera (Y up, looking along its -Z). */
    public static void setCameraPose(Pose pose) {
        cameraPose = pose;
    }

    /** NONE: the camera tracks; any other reason: tracking is paused for that reason. */
    public static void setTrackingFailure(TrackingFailureReason reason) {
        failure = reason;
    }

    /** An unavailable camera makes Session.resume and Session.update throw. */
    public static void setCameraAvailable(boolean available) {
        cameraAvailable = available;
    }

    /** A plane of extentX by extentZ metres around centerPose, whose Y axis is its normal. */
    public static Plane addPlane(Plane.Type type, Pose centerPose, float extentX, float extentZ) {
        final Plane plane = new Plane(type, centerPose, extentX, extentZ);
        trackables.add(plane);
        return plane;
    }

    public static Point addPoint(float x, float y, float z) {
        final Point point = new Point(Pose.makeTranslation(x, y, z));
        trackables.add(point);
        return point;
    }

    static TrackingState cameraState() {
        return failure == TrackingFailureReason.NONE ? TrackingState.TRACKING : TrackingState.PAUSED;
    }

    static TrackingState trackableState(Trackable trackable) {
        return trackables.contains(trackable) ? cameraState() : TrackingState.STOPPED;
    }
}
