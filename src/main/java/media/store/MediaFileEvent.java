/*
 * Event type posted on the SDK bus after a media export.
 */
package media.store;

import com.lanmezo.universal.media.Metadata;

public class MediaFileEvent {
	public MediaFileEvent(MediaFile mediaFile, Metadata metadata) {

	}
}
