// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Material (no Sceneform here, and no
// GPU): a plain map of named shader parameters.
package com.google.ar.sceneform.rendering;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Material {
    /**
     * Parameters only sit in this map; Sceneform passes them on to the shader.
     */
    final Map<String, Object> parameters = new ConcurrentHashMap<>();

    Material() {
    }

    public void setFloat(String name, float x) {
        parameters.put(name, x);
    }

    public void setFloat2(String name, float x, float y) {
        parameters.put(name, new float[] {x, y});
    }

    public void setFloat3(String name, Color color) {
        parameters.put(name, new float[] {color.r, color.g, color.b});
    }
}
