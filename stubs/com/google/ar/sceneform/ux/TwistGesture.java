// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.TwistGesture (no Sceneform here): the type of a
// twisting gesture; gesture details are not modelled.
package com.google.ar.sceneform.ux;

/**
 * Unlike Sceneform's class, there is no getDeltaRotationDegrees().
 */
public class TwistGesture {
    TwistGesture() {
    }
}
