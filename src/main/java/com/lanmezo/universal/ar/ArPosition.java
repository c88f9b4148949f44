/*
 * Immutable point of three floats set once in the constructor, with no validation or conversion.
 */
package com.lanmezo.universal.ar;

/**
 * A measured world position, in metres.
 */
public class ArPosition {

    public final float x;
    public final float y;
    public final float z;

    public ArPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
