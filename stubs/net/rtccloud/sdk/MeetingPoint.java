// Stand-in for the video-call SDK (net.rtccloud.sdk) and its cloud: a meeting point, where remote parties ask to
// join the app's host (JOIN requests) or invite the app (INVITE requests).
package net.rtccloud.sdk;

import net.rtccloud.sdk.event.meetingpoint.RequestEvent;
import net.rtccloud.sdk.event.meetingpoint.StatusEvent;

public final class MeetingPoint {

    public enum Status { IDLE, CREATED, HOSTED, CLOSED }

    public enum Request { INVITE, HOST, LIST, JOIN }

    private final Rtcc rtcc;
    public final String mpid;
    public final boolean isHost;
    public volatile Status status;
    public volatile String attendee;

    MeetingPoint(Rtcc rtcc, String mpid, boolean isHost, Status status) {
        this.rtcc = rtcc;
        this.mpid = mpid;
        this.isHost = isHost;
        this.status = status;
    }

    public void setAttendee(String uid) {
        attendee = uid;
    }

    /** Opens the meeting point: it turns HOSTED once the platform answers. */
    public void host() {
        Rtcc.LOG.debug("host()");
        send(Request.HOST);
    }

    /** Asks for the pending requests: a JOIN RequestEvent for each party waiting. */
    public void list() {
        Rtcc.LOG.debug("list()");
        send(Request.LIST);
    }

    private void send(final Request request) {
        if (!rtcc.isConnected()) {
            Rtcc.LOG.error("[Rtcc] must be [%s] but is [%s]", Rtcc.Status.CONNECTED, rtcc.status());
        } else if (!isHost) {
            Rtcc.LOG.error("[MeetingPoint] %s must be hosted by this user", mpid);
        } else if (status != Status.HOSTED && status != Status.CREATED) {
            Rtcc.LOG.error("[MeetingPoint] must be [%s, %s] but is [%s]", Status.HOSTED, Status.CREATED, status);
        } else {
            rtcc.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answer(request);
                }
            }, Rtcc.LATENCY_MS);
        }
    }

    private void answer(Request request) {
        if (status == Status.CLOSED) {
            return;
        }
        if (request == Request.HOST) {
            setStatus(Status.HOSTED);
        } else {
            for (String uid : rtcc.meetingPoint().joins(mpid)) {
                rtcc.bus().post(new RequestEvent(this, Request.JOIN, uid));
            }
        }
    }

    void setStatus(Status next) {
        if (status != next) {
            status = next;
            rtcc.bus().post(new StatusEvent(this, next));
        }
    }

    @Override
    public String toString() {
        return "MeetingPoint{mpid=" + mpid + ", isHost=" + isHost + ", status=" + status + '}';
    }
}
