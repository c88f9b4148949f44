// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ViewSizer (no Sceneform here): how big
// a view appears in the scene.
package com.google.ar.sceneform.rendering;

public interface ViewSizer {
}
