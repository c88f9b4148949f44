/*
 * Process-wide singleton: callers add to the insertion-ordered codes set, and commit publishes a
 * frozen copy of it.
 */
package app.config.codes;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The feature codes registered for the AR bridge: codes are added, then committed as the set in
 * force.
 */
public final class CodeRegistry {

    private static final CodeRegistry instance = new CodeRegistry();

    public final Set<String> codes = Collections.synchronizedSet(new LinkedHashSet<String>());
    public volatile Set<String> committed = Collections.emptySet();

    public static CodeRegistry getInstance() {
        return instance;
    }

    public void commit() {
        synchronized (codes) {
            // Copying under the set's own lock keeps concurrent adds out of the copy, and the
            // volatile write lets other threads see the new snapshot.
            committed = Collections.unmodifiableSet(new LinkedHashSet<>(codes));
        }
    }
}
