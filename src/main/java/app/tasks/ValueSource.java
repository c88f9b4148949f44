/*
 * Single-method interface that hands back an untyped Object on demand.
 */
package app.tasks;

/**
 * Supplies a value.
 */
public interface ValueSource {
    Object get();
}
