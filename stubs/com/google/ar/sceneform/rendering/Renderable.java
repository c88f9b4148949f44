// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Renderable (no Sceneform here, and no
// renderer): what a node shows, with the collider used by the scene's touch hit tests.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.CollisionShape;

public abstract class Renderable {
    private CollisionShape collisionShape;
    private boolean shadowCaster = true;
    private boolean shadowReceiver = true;
    private int renderPriority = 4;

    Renderable(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    public CollisionShape getCollisionShape() {
        return collisionShape;
    }

    public void setCollisionShape(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    public void setShadowCaster(boolean shadowCaster) {
        this.shadowCaster = shadowCaster;
    }

    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }

    /** 0 (first) to 7 (last); 4 by default. */
    public void setRenderPriority(int renderPriority) {
        this.renderPriority = Math.max(0, Math.min(7, renderPriority));
    }
}
