// Stand-in for ARCore's com.google.ar.core.Plane (no ARCore here): a rectangular plane of the
// simulated world (SimulatedWorld.addPlane). Its center pose's Y axis is the plane's normal.
package com.google.ar.core;

public class Plane implements Trackable {

    public enum Type {
        HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL
    }

    private final Type type;
    private final Pose centerPose;
    private final float extentX;
    private final float extentZ;

    Plane(Type type, Pose centerPose, float extentX, float extentZ) {
        this.type = type;
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
    }

    public Type getType() {
        return type;
    }

    public Pose getCenterPose() {
        return centerPose;
    }

    public float getExtentX() {
        return extentX;
    }

    public float getExtentZ() {
        return extentZ;
    }

    /** True when the pose, taken into the plane's frame, lies within its rectangle. */
    public boolean isPoseInPolygon(Pose pose) {
        // Tests only the rectangle of the extents here, while ARCore tests the plane's boundary
        // polygon, which need not be rectangular.
        final float[] p = centerPose.inverse().transformPoint(new float[] {pose.tx(), pose.ty(), pose.tz()});
        return Math.abs(p[0]) <= extentX / 2 && Math.abs(p[2]) <= extentZ / 2;
    }

    @Override
    public TrackingState getTrackingState() {
        return SimulatedWorld.trackableState(this);
    }

    @Override
    public Anchor createAnchor(Pose pose) {
        return new Anchor(this, pose);
    }

    @Override
    public String toString() {
        return "Plane{" + type + ", " + centerPose + ", " + extentX + "x" + extentZ + "}";
    }
}
