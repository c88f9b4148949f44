// Stand-in for the video-call SDK (net.rtccloud.sdk): one call. It goes through its statuses, posting
// a StatusEvent for each, counts its durations and the video frames sent and received, and
// computes its quality indicators from those frames.
package net.rtccloud.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;

import net.rtccloud.sdk.event.call.ParticipantsEvent;
import net.rtccloud.sdk.event.call.StatusEvent;

import java.util.ArrayDeque;

import sdk.internal.core.MarkerNode;

public final class Call {

    public enum Status { CREATED, RINGING, CALLING, ESTABLISHING, ACTIVE, ENDED }

    public enum Result { NONE, HANGUP, REMOTE_HANGUP, DECLINED, FAILED }

    public static class Parameters {
        public final Bundle bundle = new Bundle();

        public void setVideo(boolean video) {
            bundle.putBoolean("video", video);
        }
    }

    /** Quality from 0 (nothing gets through) to 5; -1 when there is no active call. */
    public static final class QualityIndicator {
        public final int local;
        public final int remote;

        private QualityIndicator(int local, int remote) {
            this.local = local;
            this.remote = remote;
        }

        public static QualityIndicator create(int local, int remote) {
            return new QualityIndicator(local, remote);
        }

        @Override
        public String toString() {
            return "QualityIndicator{local=" + local + ", remote=" + remote + '}';
        }
    }

    public static final class Audio {
        public volatile boolean microphoneMuted;

        public void setMicrophoneMuted(boolean muted) {
            microphoneMuted = muted;
        }
    }

    public static final class Conference {
        public volatile Participant[] participants = new Participant[0];
    }

    private static int nextId = 1;

    private final Rtcc rtcc;
    public final int id;
    public final long handle;
    /** The remote party's uid. */
    public final String uid;
    public final boolean incoming;
    public final Parameters parameters;
    public volatile Status status = Status.CREATED;
    public volatile Result result = Result.NONE;
    public final MarkerNode video = new MarkerNode(this);
    public final Audio audio = new Audio();
    public final Conference conference = new Conference();
    public volatile Participant participant;
    private final long createdAt = SystemClock.uptimeMillis();
    private long activeAt;
    private long endedAt;
    private final ArrayDeque<Long> framesSent = new ArrayDeque<>();
    private final ArrayDeque<Long> framesReceived = new ArrayDeque<>();

    Call(Rtcc rtcc, String uid, Parameters parameters, boolean incoming) {
        synchronized (Call.class) {
            id = nextId++;
        }
        this.handle = id;
        this.rtcc = rtcc;
        this.uid = uid;
        this.parameters = parameters;
        this.incoming = incoming;
    }

    void setStatus(Status next) {
        Status previous = status;
        status = next;
        rtcc.bus().post(new StatusEvent(this, next, previous));
    }

    public boolean isConference() {
        return false;
    }

    /** Accepts an incoming call that is RINGING. */
    public void accept() {
        if (status != Status.RINGING) {
            Rtcc.LOG.error("accept() needs [%s] status but was [%s]", Status.RINGING, status);
            return;
        }
        establish();
    }

    /** The remote party answered an outgoing call. */
    void answered() {
        if (status == Status.CALLING) {
            establish();
        }
    }

    private void establish() {
        setStatus(Status.ESTABLISHING);
        rtcc.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status != Status.ESTABLISHING) {
                    return;
                }
                Participant remote = new Participant(uid);
                participant = remote;
                activeAt = SystemClock.uptimeMillis();
                setStatus(Status.ACTIVE);
                video.start();
                rtcc.bus().post(new ParticipantsEvent(Call.this, new Participant[]{remote}));
            }
        }, Rtcc.LATENCY_MS);
    }

    public void hangup() {
        end(Result.HANGUP);
    }

    void end(Result result) {
        if (status == Status.ENDED) {
            return;
        }
        video.detach();
        Participant remote = participant;
        if (remote != null) {
            remote.detach();
        }
        this.result = result;
        endedAt = SystemClock.uptimeMillis();
        rtcc.call().ended(this);
        setStatus(Status.ENDED);
    }

    /** Milliseconds since the call was created (until it ended). */
    public long duration() {
        return (endedAt != 0 ? endedAt : SystemClock.uptimeMillis()) - createdAt;
    }

    /** Milliseconds since the call turned ACTIVE (until it ended), 0 if it never did. */
    public long activeDuration() {
        return activeAt == 0 ? 0 : (endedAt != 0 ? endedAt : SystemClock.uptimeMillis()) - activeAt;
    }

    /** A frame went out (Jni.nSendVideoBitmap). A loopback call gets it back as remote video. */
    void frameSent(Bitmap frame) {
        count(framesSent, true);
        if (uid.equals(rtcc.uid)) {
            frameReceived(frame);
        }
    }

    /** A frame came from the remote party: counted, and shown on the view the participant feeds. */
    void frameReceived(Bitmap frame) {
        count(framesReceived, true);
        Participant remote = participant;
        if (remote != null) {
            remote.show(frame.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    QualityIndicator quality() {
        boolean network = rtcc.networkAvailable();
        return QualityIndicator.create(network ? level(count(framesSent, false)) : 0,
                network ? level(count(framesReceived, false)) : 0);
    }

    /** Frames of the last second, after optionally adding one now. */
    private int count(ArrayDeque<Long> frames, boolean add) {
        long now = SystemClock.uptimeMillis();
        synchronized (frames) {
            if (add) {
                frames.addLast(now);
            }
            while (!frames.isEmpty() && frames.peekFirst() <= now - 1000L) {
                frames.removeFirst();
            }
            return frames.size();
        }
    }

    /** 15 frames a second or more is 5; fewer go down by one for every 3 frames. */
    private static int level(int framesPerSecond) {
        return Math.min(5, framesPerSecond / 3);
    }

    @Override
    public String toString() {
        return "Call{id=" + id + ", uid=" + uid + ", status=" + status + ", result=" + result + '}';
    }
}
