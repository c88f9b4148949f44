// Stand-in for Sceneform's com.google.ar.sceneform.Node (no Sceneform here, and no renderer): a
// scene graph node with a real position / rotation / scale hierarchy. Setters copy their argument,
// getters return copies. The constructor calls no overridable method.
package com.google.ar.sceneform;

import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Light;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.ArrayList;
import java.util.function.Consumer;

public class Node extends NodeParent {
    private NodeParent parent;
    Vector3 localPosition = Vector3.zero();
    Quaternion localRotation = Quaternion.identity();
    private Vector3 localScale = Vector3.one();
    private Renderable renderable;
    private CollisionShape collisionShape;
    private Light light;

    public Node() {
    }

    /** Null when the parent is the Scene or there is none. */
    public final Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    public Scene getScene() {
        return parent instanceof Scene ? (Scene) parent : parent instanceof Node ? ((Node) parent).getScene() : null;
    }

    /** Keeps the local transform; null takes the node and its subtree out of the scene. */
    public void setParent(NodeParent newParent) {
        if (newParent == parent) {
            return;
        }
        if (parent != null) {
            parent.children.remove(this);
        }
        parent = newParent;
        if (newParent != null) {
            newParent.children.add(this);
        }
        dispatchTransformChange(this);
    }

    public boolean isActive() {
        // Only scene membership counts here, while Sceneform's isActive also needs the node and
        // its ancestors enabled.
        return getScene() != null;
    }

    public void setLocalScale(Vector3 scale) {
        localScale = new Vector3(scale);
        dispatchTransformChange(this);
    }

    public Vector3 getWorldPosition() {
        final Node p = getParent();
        return p == null ? new Vector3(localPosition) : p.localToWorldPoint(localPosition);
    }

    public void setWorldPosition(Vector3 position) {
        final Node p = getParent();
        localPosition = p == null ? new Vector3(position) : p.worldToLocalPoint(position);
        dispatchTransformChange(this);
    }

    Quaternion getWorldRotation() {
        final Node p = getParent();
        return p == null ? new Quaternion(localRotation) : Quaternion.multiply(p.getWorldRotation(), localRotation);
    }

    public void setWorldRotation(Quaternion rotation) {
        final Node p = getParent();
        localRotation = p == null ? new Quaternion(rotation)
                : Quaternion.multiply(p.getWorldRotation().inverted(), rotation);
        dispatchTransformChange(this);
    }

    Vector3 getWorldScale() {
        final Node p = getParent();
        final Vector3 s = p == null ? Vector3.one() : p.getWorldScale();
        return new Vector3(s.x * localScale.x, s.y * localScale.y, s.z * localScale.z);
    }

    Vector3 localToWorldPoint(Vector3 point) {
        final Vector3 s = getWorldScale();
        final Vector3 scaled = new Vector3(point.x * s.x, point.y * s.y, point.z * s.z);
        return Vector3.add(getWorldRotation().rotateVector(scaled), getWorldPosition());
    }

    Vector3 worldToLocalPoint(Vector3 point) {
        return worldToLocalVector(Vector3.subtract(point, getWorldPosition()));
    }

    /** A world direction in local units (inverse rotation, then inverse scale). */
    Vector3 worldToLocalVector(Vector3 vector) {
        final Vector3 v = getWorldRotation().inverted().rotateVector(vector);
        final Vector3 s = getWorldScale();
        return new Vector3(s.x == 0f ? 0f : v.x / s.x, s.y == 0f ? 0f : v.y / s.y, s.z == 0f ? 0f : v.z / s.z);
    }

    public Vector3 localToWorldDirection(Vector3 direction) {
        return getWorldRotation().rotateVector(direction);
    }

    /** Turns local forward (-Z) to the direction, keeping up as near world up as it can. */
    public void setLookDirection(Vector3 lookDirection) {
        setWorldRotation(Quaternion.lookRotation(lookDirection, Vector3.up()));
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public Renderable getRenderable() {
        return renderable;
    }

    /** Null: the renderable's collision shape is used. */
    public void setCollisionShape(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    public CollisionShape getCollisionShape() {
        return collisionShape != null ? collisionShape : renderable != null ? renderable.getCollisionShape() : null;
    }

    public void setLight(Light light) {
        this.light = light;
    }

    /** Called by the scene once a frame while the node is active. */
    public void onUpdate(FrameTime frameTime) {
    }

    /** Called when this node's or an ancestor's (originatingNode) transform changed. */
    public void onTransformChange(Node originatingNode) {
    }

    void dispatchUpdate(FrameTime frameTime) {
        onUpdate(frameTime);
    }

    private void dispatchTransformChange(Node origin) {
        onTransformChange(origin);
        for (Node child : new ArrayList<>(children)) {
            child.dispatchTransformChange(origin);
        }
    }

    @Override
    public void callOnHierarchy(Consumer<Node> consumer) {
        consumer.accept(this);
        super.callOnHierarchy(consumer);
    }
}
