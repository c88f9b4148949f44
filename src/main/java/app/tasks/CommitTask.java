/*
 * Runnable that, when run, readies the host's service and then commits the stored request with its
 * options.
 */
package app.tasks;

public final class CommitTask implements Runnable {
    public final CommitHost host;
    public final CommitRequest first;
    public final CommitOptions second;

    public CommitTask(final CommitHost host, final CommitRequest first, final CommitOptions second) {
        this.host = host;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Readiness is ensured before every commit on this task.
        host.service.ensureReady();
        host.service.commit(first, second);
    }
}
