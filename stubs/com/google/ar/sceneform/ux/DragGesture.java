// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.DragGesture (no Sceneform here): the type of a
// dragging gesture; gesture details are not modelled.
package com.google.ar.sceneform.ux;

public class DragGesture {
    DragGesture() {
    }
}
