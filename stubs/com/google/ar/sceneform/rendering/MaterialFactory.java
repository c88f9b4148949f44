// Stand-in for Sceneform's com.google.ar.sceneform.rendering.MaterialFactory (no Sceneform here):
// materials are plain objects, so the future is complete at once.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public final class MaterialFactory {
    private MaterialFactory() {
    }

    public static CompletableFuture<Material> makeOpaqueWithColor(Context context, Color color) {
        final Material material = new Material();
        material.setFloat3("color", color);
        return CompletableFuture.completedFuture(material);
    }
}
