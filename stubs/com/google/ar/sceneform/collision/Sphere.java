// Stand-in for Sceneform's com.google.ar.sceneform.collision.Sphere (no Sceneform here).
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

public class Sphere extends CollisionShape {
    private final float radius;
    private final Vector3 center;

    public Sphere(float radius) {
        this(radius, Vector3.zero());
    }

    public Sphere(float radius, Vector3 center) {
        this.radius = radius;
        this.center = new Vector3(center);
    }

    @Override
    public float rayIntersection(Vector3 origin, Vector3 direction) {
        final Vector3 oc = Vector3.subtract(origin, center);
        final float a = Vector3.dot(direction, direction);
        final float b = 2f * Vector3.dot(direction, oc);
        final float c = Vector3.dot(oc, oc) - radius * radius;
        final float disc = b * b - 4f * a * c;
        if (a == 0f || disc < 0f) {
            return -1f;
        }
        final float sqrt = (float) Math.sqrt(disc);
        final float near = (-b - sqrt) / (2f * a);
        final float far = (-b + sqrt) / (2f * a);
        return near >= 0f ? near : far >= 0f ? far : -1f;
    }
}
