package app.tasks;

/**
 * What a CommitTask commits.
 */
public class CommitRequest {
}
