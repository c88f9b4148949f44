// Stand-in for the video-call SDK (net.rtccloud.sdk): the link a FrameProducer gets to send its frames
// on a call.
package sdk.media;

import android.os.SystemClock;

import net.rtccloud.sdk.Call;

import sdk.core.internal.logging.LogChannel;

public final class VideoSender {

    public static final LogChannel logger = LogChannel.create("VideoSender", "VideoSender");

    public final Call call;
    private final FrameProducer producer;
    private volatile boolean bound = true;
    /** Time of the last frame prepared (uptime milliseconds). */
    public volatile long frameTime;

    public VideoSender(Call call, FrameProducer producer) {
        this.call = call;
        this.producer = producer;
    }

    /** The factor that brings a width x height frame down to maxPixels pixels. */
    public static double computeScale(int width, int height, int maxPixels) {
        return Math.sqrt((double) maxPixels / ((double) width * height));
    }

    public void prepareFrame() {
        frameTime = SystemClock.uptimeMillis();
    }

    /** Bound, its producer started, and the call's video ready. */
    public boolean isReady() {
        return bound && producer.isStarted() && call.video.isReady();
    }

    /** Called when the producer is detached from the call. */
    public void unbind() {
        bound = false;
    }
}
