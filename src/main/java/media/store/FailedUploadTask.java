/*
 * Handles a failed upload by moving the image and its metadata file into the app-private failures
 * directory. It then posts a FAILURE UploadEvent with the upload's metadata on the SDK bus.
 */
package media.store;

import android.content.Context;

import com.lanmezo.universal.media.Metadata;
import com.lanmezo.universal.media.UploaderService;

import net.rtccloud.sdk.Rtcc;

public class FailedUploadTask implements Runnable {
	public final MediaFile mediaFile;
	public final Context context;
	public final Metadata metadata;

	public FailedUploadTask(UploaderService service, MediaFile mediaFile, Context context, Metadata metadata) {

		this.mediaFile = mediaFile;
		this.context = context;
		this.metadata = metadata;
	}

	@Override
	public void run() {
		// move to failure location
		mediaFile.moveTo(MediaFileUtils.getFilesSubdir(context, "universal/pictures/failures/"));
		// The event is posted whether or not the move succeeded, because the result of moveTo is
		// not checked.
		Rtcc.instance().bus().post(
				new UploadEvent(
						mediaFile,
						metadata,
						UploadEvent.Status.FAILURE
				)
		);
	}
}
