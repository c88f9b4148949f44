// Stand-in for Sceneform's com.google.ar.sceneform.rendering.PlaneRenderer (no Sceneform here, and
// no renderer): the settings and material used to show found planes.
package com.google.ar.sceneform.rendering;

import java.util.concurrent.CompletableFuture;

public class PlaneRenderer {
    private final Material material = new Material();
    private boolean shadowReceiver = true;

    public PlaneRenderer() {
    }

    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }

    public CompletableFuture<Material> getMaterial() {
        return CompletableFuture.completedFuture(material);
    }
}
