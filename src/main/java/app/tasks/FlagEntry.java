package app.tasks;

/**
 * One feature-flag entry.
 */
public class FlagEntry {
}
