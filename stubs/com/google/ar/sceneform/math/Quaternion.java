// Stand-in for Sceneform's com.google.ar.sceneform.math.Quaternion (no Sceneform here): a unit
// rotation quaternion with real maths. No method changes its arguments.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    /** Normalized; a zero quaternion becomes the identity. */
    public Quaternion(float x, float y, float z, float w) {
        final float len = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        if (len > 1e-9f) {
            this.x = x / len;
            this.y = y / len;
            this.z = z / len;
            this.w = w / len;
        }
    }

    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    public static Quaternion identity() {
        return new Quaternion();
    }

    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        final Vector3 n = axis.normalized();
        final double half = Math.toRadians(degrees) / 2;
        final float s = (float) Math.sin(half);
        return new Quaternion(n.x * s, n.y * s, n.z * s, (float) Math.cos(half));
    }

    /** lhs * rhs: rotates by rhs first, then by lhs. */
    public static Quaternion multiply(Quaternion l, Quaternion r) {
        return new Quaternion(
                l.w * r.x + l.x * r.w + l.y * r.z - l.z * r.y,
                l.w * r.y - l.x * r.z + l.y * r.w + l.z * r.x,
                l.w * r.z + l.x * r.y - l.y * r.x + l.z * r.w,
                l.w * r.w - l.x * r.x - l.y * r.y - l.z * r.z);
    }

    public Quaternion inverted() {
        return new Quaternion(-x, -y, -z, w);
    }

    public Vector3 rotateVector(Vector3 v) {
        // v + 2w(q x v) + 2 q x (q x v)
        final Vector3 q = new Vector3(x, y, z);
        final Vector3 t = Vector3.cross(q, v).scaled(2f);
        return Vector3.add(Vector3.add(v, t.scaled(w)), Vector3.cross(q, t));
    }

    /**
     * The rotation that turns local forward (-Z) to forwardInWorld and local +Y as near as possible
     * to desiredUpInWorld. A zero forward gives the identity; an up parallel to forward is replaced.
     */
    public static Quaternion lookRotation(Vector3 forwardInWorld, Vector3 desiredUpInWorld) {
        final Vector3 back = forwardInWorld.normalized().negated();
        if (back.length() == 0f) {
            return identity();
        }
        Vector3 right = Vector3.cross(desiredUpInWorld, back).normalized();
        if (right.length() == 0f) {
            right = Vector3.cross(Math.abs(back.y) < 0.9f ? Vector3.up() : Vector3.forward(), back).normalized();
        }
        final Vector3 up = Vector3.cross(back, right);
        // rotation matrix columns: right, up, back
        final float m00 = right.x, m01 = up.x, m02 = back.x;
        final float m10 = right.y, m11 = up.y, m12 = back.y;
        final float m20 = right.z, m21 = up.z, m22 = back.z;
        final float trace = m00 + m11 + m22;
        if (trace > 0f) {
            final float s = (float) Math.sqrt(trace + 1f) * 2f;
            return new Quaternion((m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s, 0.25f * s);
        } else if (m00 > m11 && m00 > m22) {
            final float s = (float) Math.sqrt(1f + m00 - m11 - m22) * 2f;
            return new Quaternion(0.25f * s, (m01 + m10) / s, (m02 + m20) / s, (m21 - m12) / s);
        } else if (m11 > m22) {
            final float s = (float) Math.sqrt(1f + m11 - m00 - m22) * 2f;
            return new Quaternion((m01 + m10) / s, 0.25f * s, (m12 + m21) / s, (m02 - m20) / s);
        } else {
            final float s = (float) Math.sqrt(1f + m22 - m00 - m11) * 2f;
            return new Quaternion((m02 + m20) / s, (m12 + m21) / s, 0.25f * s, (m10 - m01) / s);
        }
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + "]";
    }
}
