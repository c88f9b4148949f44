package app.tasks;

import app.flags.FeatureFlagValues;
import app.flags.FeatureFlags;

public final class ValueSupplier implements ValueSource {
    public static final ValueSource INSTANCE = new ValueSupplier();

    @Override
    public final Object get() {
        // Static read; it also forces FlagDefaults to be initialized.
        FlagEntry unusedDefault = FlagDefaults.initialEntry;
        // Fetched anew on each call; the cast throws if another type comes back.
        return ((FeatureFlagValues)FeatureFlags.valueSupplier.get()).getValue();
    }
}
