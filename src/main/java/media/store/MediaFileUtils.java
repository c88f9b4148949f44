/*
 * Finds the app-private directories under the files dir that hold pictures for upload, local
 * keeping, export and failures, and creates each one on lookup. It also filters image files,
 * checks for pending uploads and deletes directory trees.
 */
package media.store;

import android.content.Context;

import com.lanmezo.universal.media.Metadata;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import universal.feature.Feature;

public final class MediaFileUtils {

	public static final FilenameFilter imageFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// Locale.US keeps lowercasing the same on every device locale. Only .png and .jpg
			// match, so '.jpeg' files are skipped.
			String lowerCaseName = name.toLowerCase(Locale.US);
			return lowerCaseName.endsWith(".png") || lowerCaseName.endsWith(".jpg");
		}
	};

	public static File getUploadDir(Context context) {
		return getFilesSubdir(context, "universal/pictures/uploads/");
	}

	public static boolean hasPendingFiles(Context context) {
		File[] pendingImages = getUploadDir(context).listFiles(imageFilter);
		// listFiles returns null when the directory cannot be listed, and that counts as no
		// pending files.
		return pendingImages != null && pendingImages.length > 0;
	}

	public static File getFilesSubdir(Context context, String subdir) {
		File dir = new File(context.getFilesDir(), subdir);
		// Runs on every call; mkdirs does nothing when the directory already exists.
		dir.mkdirs();
		return dir;
	}

	public static boolean deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			// Stops at the first child that fails to delete, leaving the rest and the directory in
			// place.
			for (File child : fileOrDirectory.listFiles()) {
				if (!deleteRecursively(child)) {
					return false;
				}
			}
		}
		return fileOrDirectory.delete();
	}

	public static File getStorageDir(Context context, Metadata metadata) {
		// UPLOAD goes to uploads. Any other kind goes to exports when media export is enabled, and
		// to locals otherwise.
		switch (metadata.storage()) {
			case UPLOAD:
				return getUploadDir(context);
			default:
				// UHD-origin media go to uploads for any other storage kind.
				if (metadata.origin != Metadata.Origin.UHD) {
					if (Feature.MEDIA_EXPORT.isEnabled(context)) {
						return getFilesSubdir(context, "universal/pictures/exports/");
					} else {
						return getFilesSubdir(context, "universal/pictures/locals/");
					}
				} else {
					return getUploadDir(context);
				}
		}
	}

	public static File getMetaFile(Context context, Metadata metadata) {
		String filename = metadata.filename;
		// A null filename falls back to the timestamp; for example, 12345 gives '12345.meta'.
		if (filename == null) {
			filename = String.valueOf(metadata.timestamp);
		}
		return new File(
				getStorageDir(context, metadata),
				filename + ".meta"
		);
	}

}
