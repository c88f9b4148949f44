// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.PinchGesture (no Sceneform here): the type of a
// pinching gesture; gesture details are not modelled.
package com.google.ar.sceneform.ux;

public class PinchGesture {
    PinchGesture() {
    }
}
