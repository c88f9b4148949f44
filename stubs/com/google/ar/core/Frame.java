// Stand-in for ARCore's com.google.ar.core.Frame (no ARCore here): one snapshot of the simulated
// world (SimulatedWorld), taken by Session.update. Hit tests are real ray intersections.
package com.google.ar.core;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Frame {
    private final Camera camera;
    private final List<Trackable> trackables;
    private final Config.PlaneFindingMode planeMode;
    private final int width;
    private final int height;

    Frame(Camera camera, List<Trackable> trackables, Config.PlaneFindingMode planeMode, int width, int height) {
        this.camera = camera;
        this.trackables = trackables;
        this.planeMode = planeMode;
        this.width = width;
        this.height = height;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Casts a ray from the camera through the touched pixel. Hits are the found planes it crosses in
     * front of the camera (as infinite planes) and the feature points it passes near, nearest first.
     * Nothing is hit while the camera is not tracking.
     */
    public List<HitResult> hitTest(MotionEvent event) {
        final List<HitResult> hits = new ArrayList<>();
        if (camera.getTrackingState() != TrackingState.TRACKING || width <= 0 || height <= 0) {
            return hits;
        }
        final Pose pose = camera.getPose();
        final float[] o = {pose.tx(), pose.ty(), pose.tz()};
        final float f = (float) (height / 2 / Math.tan(Math.toRadians(SimulatedWorld.VERTICAL_FOV_DEGREES / 2)));
        final float[] d = normalize(pose.rotateVector(new float[] {
                (event.getX() - width / 2f) / f, -(event.getY() - height / 2f) / f, -1f}));
        for (Trackable trackable : trackables) {
            if (trackable instanceof Plane && finds(((Plane) trackable).getType())) {
                final Pose c = ((Plane) trackable).getCenterPose();
                final float[] n = c.rotateVector(new float[] {0f, 1f, 0f});
                final float denom = Pose.dot(n, d);
                if (Math.abs(denom) < 1e-6f) {
                    continue;
                }
                final float t = Pose.dot(n, new float[] {c.tx() - o[0], c.ty() - o[1], c.tz() - o[2]}) / denom;
                // Only t > 0 is tested, so any point of the infinite plane ahead of the camera
                // counts, whereas ARCore only reports a plane hit that lies inside the plane's
                // detected polygon.
                if (t > 0f) {
                    final float[] p = {o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]};
                    hits.add(new HitResult(trackable, new Pose(p, new float[] {c.qx(), c.qy(), c.qz(), c.qw()}), t));
                }
            } else if (trackable instanceof Point) {
                final Pose p = ((Point) trackable).getPose();
                final float[] v = {p.tx() - o[0], p.ty() - o[1], p.tz() - o[2]};
                final float t = Pose.dot(v, d);
                final float[] off = Pose.cross(v, d);
                if (t > 0f && Math.sqrt(Pose.dot(off, off)) <= SimulatedWorld.POINT_HIT_RADIUS) {
                    hits.add(new HitResult(trackable, p, t));
                }
            }
        }
        hits.sort(Comparator.comparingDouble(HitResult::getDistance));
        return hits;
    }

    private boolean finds(Plane.Type type) {
        switch (planeMode) {
            case HORIZONTAL_AND_VERTICAL:
                return true;
            case HORIZONTAL:
                return type != Plane.Type.VERTICAL;
            case VERTICAL:
                return type == Plane.Type.VERTICAL;
            default:
                return false;
        }
    }

    private static float[] normalize(float[] v) {
        final float len = (float) Math.sqrt(Pose.dot(v, v));
        return new float[] {v[0] / len, v[1] / len, v[2] / len};
    }
}
