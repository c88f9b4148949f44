/*
 * Static holder for one shared FlagEntry instance; the private constructor blocks instantiation.
 */
package app.tasks;

/**
 * Default feature-flag entries.
 */
public final class FlagDefaults {

    public static final FlagEntry initialEntry = new FlagEntry();

    private FlagDefaults() {
    }
}
