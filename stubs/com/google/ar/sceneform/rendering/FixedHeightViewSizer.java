// Stand-in for Sceneform's com.google.ar.sceneform.rendering.FixedHeightViewSizer (no Sceneform
// here): a view shown at a fixed height in metres.
package com.google.ar.sceneform.rendering;

public class FixedHeightViewSizer implements ViewSizer {
    final float heightMeters;

    public FixedHeightViewSizer(float heightMeters) {
        this.heightMeters = heightMeters;
    }
}
