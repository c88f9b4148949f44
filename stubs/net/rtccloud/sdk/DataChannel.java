// Stand-in for the video-call SDK (net.rtccloud.sdk) and its cloud: out-of-band data sent to another user.
package net.rtccloud.sdk;

import rtcc.core.util.Checks;

public final class DataChannel {

    private final Rtcc rtcc;

    DataChannel(Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    /** Sends data to the user uid; false when not connected or when uid is not reachable. */
    public boolean send(String uid, byte[] data) {
        Checks.notNull(uid, "uid");
        Checks.notNull(data, "data");
        if (!rtcc.isConnected()) {
            Rtcc.LOG.error("[Rtcc] must be [%s] but is [%s]", Rtcc.Status.CONNECTED, rtcc.status());
            return false;
        }
        RemotePeer peer = RemotePeer.find(uid);
        if (peer == null) {
            Rtcc.LOG.warn("No route to [%s]", uid);
            return false;
        }
        peer.received.add(data.clone());
        return true;
    }
}
