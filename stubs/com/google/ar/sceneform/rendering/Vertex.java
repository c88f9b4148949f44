// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Vertex (no Sceneform here): one vertex
// of a custom mesh (position, normal, texture coordinate).
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class Vertex {
    final Vector3 position;
    final Vector3 normal;
    final UvCoordinate uvCoordinate;

    Vertex(Builder builder) {
        position = builder.position;
        normal = builder.normal;
        uvCoordinate = builder.uvCoordinate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class UvCoordinate {
        public float x;
        public float y;

        public UvCoordinate(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static final class Builder {
        Vector3 position = Vector3.zero();
        Vector3 normal;
        UvCoordinate uvCoordinate;

        public Builder setPosition(Vector3 position) {
            this.position = new Vector3(position);
            return this;
        }

        public Builder setNormal(Vector3 normal) {
            this.normal = normal == null ? null : new Vector3(normal);
            return this;
        }

        public Builder setUvCoordinate(UvCoordinate uvCoordinate) {
            this.uvCoordinate = uvCoordinate;
            return this;
        }

        public Vertex build() {
            return new Vertex(this);
        }
    }
}
