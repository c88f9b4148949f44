/*
 * Media-scanner completion listener that logs the scanned path and resulting content URI at
 * verbose level. The exporter passed in is not kept.
 */
package media.store;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class ScanLogListener implements MediaScannerConnection.OnScanCompletedListener {

	public ScanLogListener(MediaExporter exporter) {

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		MediaExporter.log.verbose("onScanCompleted() called with: path = [" + path + "], uri = [" + uri + "]");
	}

}
