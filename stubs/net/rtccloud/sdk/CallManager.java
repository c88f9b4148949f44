// Stand-in for the video-call SDK (net.rtccloud.sdk): places calls and holds the current one.
package net.rtccloud.sdk;

import rtcc.core.util.Checks;

public final class CallManager {

    /** Time an automatic answer takes (a call to oneself, or to a RemotePeer set to autoAnswer). */
    static final long RING_MS = 1000L;

    private final Rtcc rtcc;
    /** The call in progress, null when there is none. */
    public volatile Call currentCall;

    CallManager(Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    /**
     * Calls the user uid. A call to the connected user's own uid is a loopback echo: it is answered
     * and shows the frames sent as the remote video. A call to a RemotePeer rings until the peer
     * answers; a call to nobody fails.
     */
    public Call create(String uid, Call.Parameters parameters) {
        Checks.notNull(uid, "uid");
        if (!rtcc.isConnected()) {
            throw new IllegalStateException("[Rtcc] must be [CONNECTED] to call but is [" + rtcc.status() + "]");
        }
        if (currentCall != null) {
            throw new IllegalStateException("A call is already in progress");
        }
        final Call call = new Call(rtcc, uid, parameters != null ? parameters : new Call.Parameters(), false);
        currentCall = call;
        call.setStatus(Call.Status.CALLING);
        RemotePeer peer = RemotePeer.find(uid);
        if (uid.equals(rtcc.uid) || (peer != null && peer.autoAnswer)) {
            rtcc.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    call.answered();
                }
            }, RING_MS);
        } else if (peer == null) {
            rtcc.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (call.status == Call.Status.CALLING) {
                        Rtcc.LOG.error("[%s] is not reachable", call.uid);
                        call.end(Call.Result.FAILED);
                    }
                }
            }, Rtcc.LATENCY_MS);
        }
        return call;
    }

    /** A call from a remote party: RINGING until accept() or hangup(). Null when busy or offline. */
    Call incoming(String uid, Call.Parameters parameters) {
        if (!rtcc.isConnected() || currentCall != null) {
            return null;
        }
        rtcc.acd().finish();
        Call call = new Call(rtcc, uid, parameters, true);
        currentCall = call;
        call.setStatus(Call.Status.RINGING);
        return call;
    }

    void ended(Call call) {
        if (currentCall == call) {
            currentCall = null;
        }
    }
}
