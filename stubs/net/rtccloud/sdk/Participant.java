// Stand-in for the video-call SDK (net.rtccloud.sdk): the remote party of a call, whose video goes to
// the VideoConsumerView it is attached to.
package net.rtccloud.sdk;

import android.graphics.Bitmap;

import net.rtccloud.sdk.internal.view.VideoConsumerView;

public final class Participant {

    public final String uid;
    private volatile VideoConsumerView attached;

    Participant(String uid) {
        this.uid = uid;
    }

    public VideoConsumerView getAttached() {
        return attached;
    }

    /** Shows this participant's video on view, taking the view from any other participant. */
    public void attach(VideoConsumerView view) {
        if (attached == view) {
            return;
        }
        detach();
        Participant previous = view.participant();
        if (previous != null) {
            previous.detach();
        }
        attached = view;
        view.setParticipant(this);
    }

    public void detach() {
        VideoConsumerView view = attached;
        if (view != null) {
            attached = null;
            view.setParticipant(null);
        }
    }

    /** Hands a received frame to the attached view, on the main thread. */
    void show(final Bitmap frame) {
        final VideoConsumerView view = attached;
        if (view != null) {
            Rtcc.instance().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view.participant() == Participant.this) {
                        view.onFrame(new VideoConsumerView.BitmapFrame(frame));
                    }
                }
            });
        }
    }

    @Override
    public String toString() {
        return "Participant{uid=" + uid + '}';
    }
}
