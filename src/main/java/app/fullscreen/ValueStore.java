/*
 * Caches one lazily loaded value. Subclasses supply load and store, and reads and writes go
 * through the same Value monitor.
 */
package app.fullscreen;

/**
 * A persisted value, loaded once: get() returns load()'s result, then the cached value; store()
 * implementations write through and cache with value.set (null is a value too).
 */
public abstract class ValueStore<T> {

    protected final Value<T> value = new Value<>();

    public abstract T load();

    public abstract void store(T model);

    public T get() {
        synchronized (value) {
            // The loaded flag, not a null check, marks the cache as filled, so a null returned by
            // load is not loaded again.
            if (!value.loaded) {
                value.set(load());
            }
            return value.value;
        }
    }

    public static final class Value<T> {
        private T value;
        private boolean loaded;

        public synchronized void set(T value) {
            this.value = value;
            loaded = true;
        }
    }
}
