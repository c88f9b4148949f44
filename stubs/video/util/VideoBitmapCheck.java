// Stand-in for the video-call SDK (net.rtccloud.sdk): the size check on a video bitmap before sending.
package video.util;

import sdk.core.internal.logging.LogChannel;

public final class VideoBitmapCheck {

    private static final int MAX_PIXELS = 1920 * 1080;

    private VideoBitmapCheck() {
    }

    public static boolean isValid(LogChannel log, int width, int height) {
        if (width > 0 && height > 0 && (long) width * height <= MAX_PIXELS) {
            return true;
        }
        log.error("[bitmap] size must be within 1920x1080 but is [%dx%d]", width, height);
        return false;
    }
}
