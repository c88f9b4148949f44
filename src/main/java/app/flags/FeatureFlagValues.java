/*
 * Holds one untyped value, set directly and read through getValue.
 */
package app.flags;

/**
 * A set of feature-flag values.
 */
public class FeatureFlagValues {

    public Object value;

    public Object getValue() {
        return value;
    }
}
