// Stand-in for Sceneform's com.google.ar.sceneform.Sun (no Sceneform here, and no renderer): the
// scene's directional light node.
package com.google.ar.sceneform;

public class Sun extends Node {
    Sun() {
    }
}
