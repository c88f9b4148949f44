// Stand-in for Sceneform's com.google.ar.sceneform.HitTestResult (no Sceneform here): the nearest
// node whose collider a touch ray met, or none.
package com.google.ar.sceneform;

public class HitTestResult {
    Node node;
    float distance = Float.MAX_VALUE;

    public Node getNode() {
        return node;
    }

    public float getDistance() {
        return distance;
    }
}
