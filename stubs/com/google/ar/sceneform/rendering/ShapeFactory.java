// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ShapeFactory (no Sceneform here): plain
// shapes whose default colliders match their size.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.collision.Sphere;
import com.google.ar.sceneform.math.Vector3;

public final class ShapeFactory {
    private ShapeFactory() {
    }

    public static ModelRenderable makeSphere(float radius, Vector3 center, Material material) {
        return new ModelRenderable(material, new Sphere(radius, center));
    }

    /** Upright along the local Y axis. */
    public static ModelRenderable makeCylinder(float radius, float height, Vector3 center, Material material) {
        return new ModelRenderable(material, new Box(new Vector3(2 * radius, height, 2 * radius), center));
    }
}
