/*
 * Handles the result of a storage-permission request made for a media export. A denial shows a
 * short toast from a string resource. A grant starts the export-and-scan task on a background
 * thread, using the callback captured at construction.
 */
package media.store;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.permission.PermissionsActivity;

public class ExportPermissionResult extends PermissionsActivity.Callback {
	public final MediaExporter exporter;
	public final MediaExporter.ExportCallback callback;

	public ExportPermissionResult(MediaExporter exporter, Handler handler, MediaExporter.ExportCallback callback) {
		super(handler);
		this.exporter = exporter;
		this.callback = callback;
	}

	@Override
	public void onDenied(boolean rationale) {
		// The rationale flag is not consulted, so both kinds of denial show the same message.
		Toast.makeText(exporter.context, R.string.universal_media_export_permission_required, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGranted() {
		AsyncTask.execute(new ExportScanTask(callback));
	}
}
