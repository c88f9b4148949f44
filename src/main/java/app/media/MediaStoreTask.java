/*
 * Runnable that calls clear on its MediaStore each time it runs; the boolean that clear returns is
 * not passed on.
 */
package app.media;

/**
 * Clears a MediaStore (on the thread that runs it).
 */
public class MediaStoreTask implements Runnable {

    public final MediaStore store;

    public MediaStoreTask(MediaStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        store.clear();
    }
}
