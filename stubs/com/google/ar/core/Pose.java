// Stand-in for ARCore's com.google.ar.core.Pose (no ARCore here): a rigid transform, translation
// plus unit rotation quaternion, with real maths.
package com.google.ar.core;

public class Pose {
    public static final Pose IDENTITY = new Pose(new float[] {0f, 0f, 0f}, new float[] {0f, 0f, 0f, 1f});

    private final float[] t;
    private final float[] q;

    public Pose(float[] translation, float[] rotation) {
        t = translation.clone();
        final float[] r = rotation.clone();
        final float len = (float) Math.sqrt(r[0] * r[0] + r[1] * r[1] + r[2] * r[2] + r[3] * r[3]);
        for (int i = 0; i < 4; i++) {
            r[i] = len > 1e-9f ? r[i] / len : (i == 3 ? 1f : 0f);
        }
        q = r;
    }

    public static Pose makeTranslation(float x, float y, float z) {
        return new Pose(new float[] {x, y, z}, new float[] {0f, 0f, 0f, 1f});
    }

    public float tx() {
        return t[0];
    }

    public float ty() {
        return t[1];
    }

    public float tz() {
        return t[2];
    }

    public float qx() {
        return q[0];
    }

    public float qy() {
        return q[1];
    }

    public float qz() {
        return q[2];
    }

    public float qw() {
        return q[3];
    }

    public float[] rotateVector(float[] v) {
        // v + 2w(q x v) + 2 q x (q x v)
        final float[] u = {q[0], q[1], q[2]};
        final float[] c = cross(u, v);
        final float[] c2 = cross(u, c);
        final float[] out = new float[3];
        for (int i = 0; i < 3; i++) {
            out[i] = v[i] + 2f * q[3] * c[i] + 2f * c2[i];
        }
        return out;
    }

    public float[] transformPoint(float[] p) {
        final float[] r = rotateVector(p);
        return new float[] {r[0] + t[0], r[1] + t[1], r[2] + t[2]};
    }

    /** this * rhs: rhs applied first. */
    public Pose compose(Pose rhs) {
        final float[] a = q;
        final float[] b = rhs.q;
        final float[] rot = {
                a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
                a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
                a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
                a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2]};
        return new Pose(transformPoint(rhs.t), rot);
    }

    public Pose inverse() {
        final Pose rot = new Pose(new float[3], new float[] {-q[0], -q[1], -q[2], q[3]});
        final float[] it = rot.rotateVector(t);
        return new Pose(new float[] {-it[0], -it[1], -it[2]}, rot.q);
    }

    static float[] cross(float[] a, float[] b) {
        return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    @Override
    public String toString() {
        return String.format("t:[x:%.3f, y:%.3f, z:%.3f], q:[x:%.2f, y:%.2f, z:%.2f, w:%.2f]",
                t[0], t[1], t[2], q[0], q[1], q[2], q[3]);
    }
}
