// Stand-in for Sceneform's com.google.ar.sceneform.collision.Box (no Sceneform here): an
// axis-aligned box in the node's local space.
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

public class Box extends CollisionShape {
    private final Vector3 size;
    private final Vector3 center;

    public Box(Vector3 size, Vector3 center) {
        this.size = new Vector3(size);
        this.center = new Vector3(center);
    }

    @Override
    public float rayIntersection(Vector3 origin, Vector3 direction) {
        final float[] o = {origin.x - center.x, origin.y - center.y, origin.z - center.z};
        final float[] d = {direction.x, direction.y, direction.z};
        final float[] h = {size.x / 2, size.y / 2, size.z / 2};
        float near = 0f;
        float far = Float.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9f) {
                if (Math.abs(o[i]) > h[i]) {
                    return -1f;
                }
                continue;
            }
            final float t1 = (-h[i] - o[i]) / d[i];
            final float t2 = (h[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : -1f;
    }
}
