package app.tasks;

/**
 * How a CommitTask commits.
 */
public class CommitOptions {
}
