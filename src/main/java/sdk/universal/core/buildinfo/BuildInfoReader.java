/*
 * Looks up <package>.BuildConfig once in the constructor and keeps the class, or null, for every
 * later read(). read() fetches a public static field by name.
 */
package sdk.universal.core.buildinfo;

import android.content.Context;

/**
 * Reads the constants of a package's BuildConfig by reflection. A missing class or constant reads
 * as null.
 */
public final class BuildInfoReader {

    private final Class<?> buildConfig;

    public BuildInfoReader(String packageName) {
        this(packageName, BuildInfoReader.class.getClassLoader());
    }

    /** The application's own BuildConfig, looked up through the class loader of cls. */
    public BuildInfoReader(Context context, Class<?> cls) {
        this(context.getPackageName(), cls.getClassLoader());
    }

    private BuildInfoReader(String packageName, ClassLoader loader) {
        Class<?> found = null;
        try {
            // initialize false loads the class without running its static initializer. A failed
            // lookup leaves found null, so every read() returns null.
            found = Class.forName(packageName + ".BuildConfig", false, loader);
        } catch (ClassNotFoundException | LinkageError ignored) {
        }
        buildConfig = found;
    }

    public Object read(String name) {
        if (buildConfig == null) {
            return null;
        }
        try {
            // get(null) reads a static field. An instance field or a wrong name throws, and so
            // also reads as null.
            return buildConfig.getField(name).get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
