// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Light (no Sceneform here, and no
// renderer): the settings of a light.
package com.google.ar.sceneform.rendering;

public class Light {
    /**
     * Sceneform also has point and spotlight types; this stub offers only the directional type.
     */
    public enum Type { DIRECTIONAL }

    final Type type;
    final Color color;
    final boolean shadowCastingEnabled;

    Light(Builder builder) {
        type = builder.type;
        color = builder.color;
        shadowCastingEnabled = builder.shadowCastingEnabled;
    }

    public static Builder builder(Type type) {
        return new Builder(type);
    }

    public static final class Builder {
        final Type type;
        Color color = new Color(-1);
        boolean shadowCastingEnabled = true;

        Builder(Type type) {
            this.type = type;
        }

        public Builder setColor(Color color) {
            this.color = color;
            return this;
        }

        public Builder setShadowCastingEnabled(boolean enabled) {
            shadowCastingEnabled = enabled;
            return this;
        }

        public Light build() {
            return new Light(this);
        }
    }
}
