// Stand-in for Sceneform's com.google.ar.sceneform.collision.CollisionShape (no Sceneform here): a
// collider in a node's local space, met by rays for the scene's touch hit tests.
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

public abstract class CollisionShape {
    /**
     * Parameter t >= 0 of the first point origin + t * direction on the shape, or -1 when the ray
     * misses it. The direction need not be unit length.
     */
    public abstract float rayIntersection(Vector3 origin, Vector3 direction);
}
