/*
 * Runnable that flushes the holder's target each time it runs.
 */
package app.tasks;

public final class FlushTask implements Runnable {
    public final FlushHost holder;
    public final boolean immediate;

    public FlushTask(final FlushHost holder, final boolean immediate) {
        this.holder = holder;
        this.immediate = immediate;
    }

    @Override
    public final void run() {
        // The target is read from the holder at run time, so whichever target the holder holds
        // then is flushed.
        holder.target.flush();
    }
}
