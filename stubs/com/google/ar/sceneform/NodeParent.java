// Stand-in for Sceneform's com.google.ar.sceneform.NodeParent (no Sceneform here): the Scene or a
// Node, holding child nodes.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public abstract class NodeParent {
    final List<Node> children = new ArrayList<>();

    public final List<Node> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public final void addChild(Node child) {
        // There is no cycle check here, while Sceneform rejects a child that is this parent or its
        // ancestor.
        child.setParent(this);
    }

    public final void removeChild(Node child) {
        if (children.contains(child)) {
            child.setParent(null);
        }
    }

    /** Depth first over the descendants, as they were when the call began. */
    public void callOnHierarchy(Consumer<Node> consumer) {
        for (Node child : new ArrayList<>(children)) {
            child.callOnHierarchy(consumer);
        }
    }
}
