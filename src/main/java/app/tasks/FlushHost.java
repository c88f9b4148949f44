/*
 * Holds one mutable Target reference whose flush method callers invoke.
 */
package app.tasks;

/**
 * Holds the target a FlushTask flushes.
 */
public class FlushHost {

    public Target target;

    public interface Target {
        void flush();
    }
}
