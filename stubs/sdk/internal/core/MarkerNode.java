// Stand-in for the video-call SDK (net.rtccloud.sdk): a call's outgoing video, fed by one attached
// FrameProducer. It is active while the call is ACTIVE with video on and not completed.
package sdk.internal.core;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.video.StatusEvent;

import sdk.media.FrameProducer;
import sdk.media.VideoSender;

public final class MarkerNode {

    public enum VideoProfile { VGA }

    private final Call call;
    private FrameProducer attached;
    private VideoSender sender;
    private volatile boolean completed;

    public MarkerNode(Call call) {
        this.call = call;
    }

    public boolean isActive() {
        return !completed && call.status == Call.Status.ACTIVE && call.parameters.bundle.getBoolean("video");
    }

    public boolean isReady() {
        return isActive();
    }

    public synchronized FrameProducer getAttached() {
        return attached;
    }

    /** Binds producer to the call (replacing any other) and starts it if the video is active. */
    public void attach(FrameProducer producer) {
        synchronized (this) {
            if (attached == producer) {
                return;
            }
        }
        detach();
        synchronized (this) {
            attached = producer;
            sender = new VideoSender(call, producer);
        }
        producer.onBind(call, sender);
        start();
    }

    /** Starts the attached producer once the video is active (also called when the call turns ACTIVE). */
    public void start() {
        FrameProducer producer = getAttached();
        if (producer != null && !producer.isStarted() && isActive()) {
            producer.onStart();
            Rtcc.instance().bus().post(new StatusEvent(call, StatusEvent.Status.LOCAL_CAPTURE_STARTED));
        }
    }

    public void detach() {
        FrameProducer producer;
        synchronized (this) {
            producer = attached;
            if (producer == null) {
                return;
            }
            attached = null;
            sender.unbind();
            sender = null;
        }
        boolean wasStarted = producer.isStarted();
        if (wasStarted) {
            producer.onStop();
        }
        producer.onUnbind();
        if (wasStarted) {
            Rtcc.instance().bus().post(new StatusEvent(call, StatusEvent.Status.ON_CAPTURE_STOPPED));
        }
    }

    /** Ends the session: the outgoing video is completed for good, then the call is hung up. */
    public void complete() {
        completed = true;
        detach();
        call.hangup();
    }
}
