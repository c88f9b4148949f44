// Stand-in for the video-call SDK (net.rtccloud.sdk) and its cloud: the ACD (automatic call distribution) queue
// that the connected user waits in until an agent takes the request and calls.
package net.rtccloud.sdk;

import net.rtccloud.sdk.event.acd.AcdQueueEvent;
import net.rtccloud.sdk.event.acd.AcdReadyEvent;

import rtc.sdk.core.acd.AcdStatus;
import rtcc.core.util.Checks;

public final class AcdManager {

    private final Rtcc rtcc;
    /** Where the request stands, null when not queued. */
    public volatile AcdStatus status;
    public volatile String queue;

    AcdManager(Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    /** Joins queue, last of the parties waiting in it. */
    public void join(String queue) {
        Checks.notNull(queue, "queue");
        if (!rtcc.isConnected()) {
            Rtcc.LOG.error("[Rtcc] must be [%s] but is [%s]", Rtcc.Status.CONNECTED, rtcc.status());
            return;
        }
        this.queue = queue;
        update(1, 1);
    }

    public void leave() {
        finish();
    }

    /** The platform queued the app's request (joined, or one the app sent while it waits for an agent). */
    void update(int position, int size) {
        if (!rtcc.isConnected()) {
            return;
        }
        AcdStatus next = new AcdStatus(position, size, false, false);
        status = next;
        rtcc.bus().post(new AcdQueueEvent(next));
    }

    void ready() {
        AcdStatus current = status;
        if (current != null && !current.ready) {
            AcdStatus next = new AcdStatus(current.position, current.size, true, false);
            status = next;
            rtcc.bus().post(new AcdReadyEvent(next));
        }
    }

    /** The call arrived, the request was left or the connection ended. */
    void finish() {
        AcdStatus current = status;
        queue = null;
        if (current != null) {
            AcdStatus last = new AcdStatus(current.position, current.size, current.ready, true);
            status = last;
            rtcc.bus().post(new AcdQueueEvent(last));
            status = null;
        }
    }
}
