/*
 * Upload status event posted on the SDK bus, with the statuses an upload can report.
 */
package media.store;

import com.lanmezo.universal.media.Metadata;

public class UploadEvent {

	public enum Status {
		UPLOADING,
		CANCELLED,
		SUCCESS,
		FAILURE,
		RESCHEDULED
	}
	public UploadEvent(MediaFile mediaFile, Metadata metadata, Status status) {
	}
}
