/*
 * Deletes the "universal/pictures/" folder under the app's files area, with everything in it;
 * clear passes on the boolean that MediaFileUtils.deleteRecursively returns.
 */
package app.media;

import android.content.Context;

import media.store.MediaFileUtils;

/**
 * The pictures this device keeps for the SDK (pending uploads, local and exported captures).
 */
public class MediaStore {

    public final Context context;

    public MediaStore(Context context) {
        this.context = context;
    }

    /** Deletes them all (the agent is gone). */
    public boolean clear() {
        return MediaFileUtils.deleteRecursively(MediaFileUtils.getFilesSubdir(context, "universal/pictures/"));
    }
}
