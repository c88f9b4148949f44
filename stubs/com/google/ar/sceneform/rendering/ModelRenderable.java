// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ModelRenderable (no Sceneform here): a
// plain shape made by ShapeFactory, with its material.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.CollisionShape;

public class ModelRenderable extends Renderable {
    final Material material;

    ModelRenderable(Material material, CollisionShape collisionShape) {
        super(collisionShape);
        this.material = material;
    }
}
