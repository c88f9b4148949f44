/*
 * valueSupplier is public and reassignable; by default each get() returns a new FeatureFlagValues.
 */
package app.flags;

import javax.inject.Provider;

/**
 * Where the feature-flag values come from.
 */
public final class FeatureFlags {

    public static Provider<Object> valueSupplier = FeatureFlagValues::new;

    private FeatureFlags() {
    }
}
