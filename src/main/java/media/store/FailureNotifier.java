/*
 * Moves a media file's image and metadata into the app-private failures directory. It then posts a
 * FAILURE UploadEvent on the SDK bus with null metadata, since none is held here.
 */
package media.store;

import android.content.Context;

import com.lanmezo.universal.media.UploaderService;

import net.rtccloud.sdk.Rtcc;

public class FailureNotifier implements Runnable {
	public final MediaFile mediaFile;
	public final Context context;

	public FailureNotifier(UploaderService service, MediaFile mediaFile, Context context) {
		this.mediaFile = mediaFile;
		this.context = context;
	}

	@Override
	public void run() {
		mediaFile.moveTo(MediaFileUtils.getFilesSubdir(context, "universal/pictures/failures/"));
		Rtcc.instance().bus().post(
				new UploadEvent(
						mediaFile,
						null,
						UploadEvent.Status.FAILURE
				)
		);
	}
}
