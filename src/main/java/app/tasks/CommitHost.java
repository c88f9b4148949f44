/*
 * Holds one mutable Service reference offering a readiness call and a commit call that takes a
 * request and options.
 */
package app.tasks;

/**
 * Holds the service a CommitTask commits through.
 */
public class CommitHost {

    public Service service;

    public interface Service {
        void ensureReady();

        void commit(CommitRequest request, CommitOptions options);
    }
}
