/*
 * Runs a media export off the main thread. It reads two boolean resource flags and copies the
 * saved capture to its export location through MediaExporter.export, which deletes the source. It
 * then posts a MediaFileEvent for the exported file on the SDK bus and, if the scan flag is set,
 * asks the media scanner to index the exported image.
 */
package media.store;

import android.media.MediaScannerConnection;

import com.lanmezo.engagesubsearemote.R;

import java.io.IOException;

import net.rtccloud.sdk.Rtcc;

public class ExportScanTask implements Runnable {
	public final MediaExporter.ExportCallback callback;

	public ExportScanTask(MediaExporter.ExportCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Export and scan
		boolean shouldExportMetadata = callback.exporter.context.getResources().getBoolean(R.bool.universal_feature_media_export_meta);
		boolean shouldScanExport = callback.exporter.context.getResources().getBoolean(R.bool.universal_feature_media_export_scan);
		MediaFile toExport = callback.event.media;
		try {
			MediaFile exportFile = MediaExporter.export(
					callback.exporter,
					toExport,
					callback.metadata,
					shouldExportMetadata
			);
			Rtcc.instance().bus().post(new MediaFileEvent(exportFile, callback.metadata));
			if (shouldScanExport) {
				MediaScannerConnection.scanFile(
						callback.exporter.context,
						new String[]{exportFile.image.getAbsolutePath()},
						null,
						new ScanLogListener(callback.exporter)
				);
			}
		} catch (IOException e) {
			// An I/O failure is only logged, so no event is posted and no scan runs.
			MediaExporter.log.error(e);
		}
	}
}
