/*
 * Copies locally stored captures into the device's shared Pictures area when a MediaSavedEvent
 * arrives on the bus. Below Android Q it first checks that both storage permissions are declared
 * in the manifest. It then either runs ExportScanTask at once or requests the permissions through
 * PermissionsActivity, with an ExportPermissionResult that runs the same task on grant. From Q on,
 * it inserts a MediaStore row under Pictures and re-encodes the capture into it. The static export
 * method does the file work for the older path, taking its target from the metadata's path name, a
 * configured directory resource, or the sanitised app name.
 */
package media.store;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.media.MediaSavedEvent;
import com.lanmezo.universal.media.Metadata;
import com.lanmezo.universal.permission.PermissionsActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import media.sdk.core.bus.Subscribe;
import sdk.core.internal.logging.LogChannel;
import app.util.Utils;
import universal.feature.Feature;

public final class MediaExporter {

	/**
	 * The constructor stores the application context, so this static slot never holds an Activity.
	 */
	@SuppressLint("StaticFieldLeak")
	public static volatile MediaExporter instance;
	/**
	 * Both must be declared in the manifest and granted at runtime before the pre-Q export runs.
	 */
	public static final String[] permissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	public static final LogChannel log = LogChannel.create("MediaExporter", "MediaExporter");

	@Subscribe
	public final void onMediaSavedEvent(final MediaSavedEvent event) {
		final Metadata metadata = event.metadata;
		// Only LOCAL storage with the media-export feature enabled is exported; anything else
		// returns at once.
		if (metadata.storage() != Metadata.Storage.LOCAL || !Feature.MEDIA_EXPORT.isEnabled(this.context)) {
			return;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// ExportCallback is abstract, hence the empty anonymous subclass. Its fields are set
			// here, before any task reads them.
			ExportCallback callback = new ExportCallback(null) {
			};
			callback.exporter = this;
			callback.event = event;
			callback.metadata = metadata;
			// A permission missing from the manifest cannot be granted at runtime, so the export
			// stops here; checkPermission logs a warning.
			for (String permission : permissions) {
				if (!checkPermission(permission)) {
					return;
				}
			}
			boolean allGranted = true;
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					break;
				}
			}
			if (allGranted) {
				AsyncTask.execute(new ExportScanTask(callback));
			} else {
				ExportPermissionResult permissionResult = new ExportPermissionResult(this, new Handler(), callback);
				// PermissionsActivity reports back to ExportPermissionResult, which runs the same
				// task only on grant.
				PermissionsActivity.request(context, permissionResult, permissions);
			}
		} else { // >= Android Q
			final ContentResolver resolver = context.getContentResolver();

			final ContentValues values = new ContentValues();
			String suffix;
			switch (metadata.extension()) {
				case PNG:
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
					suffix = ".png";
					break;
				case JPEG:
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					suffix = ".jpg";
					break;
				default:
					suffix = "";
					break;
			}
			// For example, filename 'scan' with JPEG gives the display name 'scan.jpg' under
			// Pictures. Other extensions get no suffix and no MIME type.
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, metadata.filename + suffix);
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try {
				// A null URI from insert makes requireNonNull throw NullPointerException. That
				// exception leaves this method, since only IOException is caught.
				Objects.requireNonNull(uri);
				OutputStream stream = resolver.openOutputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeFile(event.media.image.getAbsolutePath());
				// The image is re-encoded at quality 100 as PNG for the PNG extension, else as JPEG.
				// An undecodable capture leaves the entry empty.
				if (bitmap != null) {
					bitmap.compress(metadata.extension() == Metadata.Extension.PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, stream);
				}
				Objects.requireNonNull(stream);
				stream.close();
			} catch (IOException ioe) {
				log.error(ioe);
			}
		}
	}

	/**
	 * Carries the exporter, event and metadata from onMediaSavedEvent to ExportScanTask. The
	 * fields are package-private and set after construction, and the NoOpTask argument is not
	 * stored.
	 */
	public abstract static class ExportCallback {
		MediaExporter exporter;

		MediaSavedEvent event;
		Metadata metadata;

		public ExportCallback(NoOpTask task) {
		}
	}

	// Whether the permission is declared in the manifest
	private boolean checkPermission(String permission) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// Reads this package's requested permissions. A lookup failure is logged and falls
			// through to the warning and false.
			PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = info.requestedPermissions;
			if (permissions != null) { // declared
				for (String p : permissions) {
					if (permission.equals(p)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			log.error(e);
		}
		log.warn("Missing requested permission in AndroidManifest.xml: " + permission);
		return false;
	}

	public final Context context;

	public MediaExporter(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Copies the image into public Pictures and deletes the source only after the copy returns.
	 * The metadata is either copied beside the image and then deleted, or just deleted; in the
	 * second case the returned MediaFile points at the deleted source path.
	 */
	public static MediaFile export(MediaExporter me, MediaFile mediaMedia, Metadata metadata, boolean meta) throws IOException {
		MediaFile exportMedia;

		// A non-empty pathName names the target relative to Pictures, without extension. For
		// example, 'Site/scan' with JPEG gives Pictures/Site/scan.jpg and Pictures/Site/scan.meta.
		boolean specificExport = metadata != null && !TextUtils.isEmpty(metadata.pathName);
		if (specificExport) {
			File targetFile = getPicturesFileWithin(metadata.pathName);

			File exportSubDir = targetFile.getParentFile();
			exportSubDir.mkdirs();

			// Add extension
			String suffix;
			switch (metadata.extension()) {
				case PNG:
					suffix = ".png";
					break;
				case JPEG:
					suffix = ".jpg";
					break;
				default:
					suffix = "";
			}
			String imageName = targetFile.getName() + suffix;

			log.debug("Exporting image [%s] -> [%s][%s]", mediaMedia.image.getAbsolutePath(), exportSubDir.getAbsolutePath(), imageName);
			exportSubDir.mkdirs();
			MediaFile.copy(mediaMedia.image, new File(exportSubDir, imageName));
			mediaMedia.image.delete();

			File targetMetadata;
			if (meta) { // export
				String targetMetadataName = targetFile.getName() + ".meta";
				log.debug("Exporting metadata [%s] -> [%s][%s]", mediaMedia.metadata.getAbsolutePath(), exportSubDir.getAbsolutePath(), targetMetadataName);
				exportSubDir.mkdirs();
				targetMetadata = new File(exportSubDir, targetMetadataName);
				MediaFile.copy(mediaMedia.metadata, targetMetadata);
				mediaMedia.metadata.delete();
			} else {
				targetMetadata = mediaMedia.metadata;
				targetMetadata.delete();
			}
			exportMedia = new MediaFile(
					new File(exportSubDir, imageName),
					targetMetadata
			);
		} else { // Not specific
			final File exportDir;
			// Without a pathName, files keep their own names in one directory. That is the
			// configured resource if non-empty, or else the app name with each run of characters
			// other than word characters, dots and spaces turned into '_'; for example, 'My:App/2'
			// becomes 'My_App_2'.
			String targetDir = me.context.getString(R.string.universal_feature_media_export_directory);

			if (!TextUtils.isEmpty(targetDir)) { // configured dir
				exportDir = getPicturesFile(targetDir);
			} else {
				String appDirName = Utils.appName(me.context).replaceAll("[^\\w. ]+", "_");
				exportDir = getPicturesFile(appDirName);
			}
			exportDir.mkdirs();

			log.debug("Exporting image [%s] -> [dir] [%s]", mediaMedia.image.getAbsolutePath(), exportDir.getAbsolutePath());
			String imageName = mediaMedia.image.getName();
			exportDir.mkdirs();
			MediaFile.copy(mediaMedia.image, new File(exportDir, imageName));
			mediaMedia.image.delete();

			File targetMetadata;
			if (meta) {
				log.debug("Exporting metadata [%s] -> [dir] [%s]", mediaMedia.metadata.getAbsolutePath(), exportDir.getAbsolutePath());
				String targetMetadataName = mediaMedia.metadata.getName();
				exportDir.mkdirs();
				targetMetadata = new File(exportDir, targetMetadataName);
				MediaFile.copy(mediaMedia.metadata, targetMetadata);
				mediaMedia.metadata.delete();
			} else {
				targetMetadata = mediaMedia.metadata;
				targetMetadata.delete();
			}
			exportMedia = new MediaFile(
					new File(exportDir, imageName),
					targetMetadata
			);
		}
		return exportMedia;
	}

	/**
	 * Resolves subDir under public Pictures as given, without canonicalising it.
	 */
	public static File getPicturesFile(String subDir) {
		return new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				subDir
		);
	}

	/**
	 * Both paths are canonicalised, and the target must lie strictly inside Pictures. The trailing
	 * separator rejects Pictures itself and a sibling like 'Pictures2', and '../x' resolves
	 * outside and throws.
	 */
	private static File getPicturesFileWithin(String subDir) throws IOException {
		File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getCanonicalFile();
		File target = getPicturesFile(subDir).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Export path outside of pictures directory: " + subDir);
		}
		return target;
	}
}
