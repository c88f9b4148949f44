// Stand-in for the video-call SDK (net.rtccloud.sdk) and its cloud: the meeting points of the connected user, and
// the parties waiting to join each one.
package net.rtccloud.sdk;

import net.rtccloud.sdk.event.meetingpoint.ErrorEvent;
import net.rtccloud.sdk.event.meetingpoint.RequestEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import rtcc.core.util.Checks;

public final class MeetingPointManager {

    static final Pattern MPID = Pattern.compile("[A-Za-z0-9_-]+");

    private final Rtcc rtcc;
    private final Map<String, MeetingPoint> points = new HashMap<>();
    private final Map<String, Set<String>> joins = new HashMap<>();

    MeetingPointManager(Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    /** The meeting point mpid hosted by this user (created on first use). */
    public MeetingPoint asHost(String mpid) {
        Rtcc.LOG.debug("asHost(%s)", mpid);
        Checks.notNull(mpid, "mpid");
        if (!MPID.matcher(mpid).matches()) {
            throw new IllegalArgumentException(String.format("[mpid] must be [%s] but is [%s]", MPID, mpid));
        }
        return get(mpid, true);
    }

    synchronized MeetingPoint get(String mpid, boolean host) {
        MeetingPoint point = points.get(mpid);
        if (point == null || point.isHost != host || point.status == MeetingPoint.Status.CLOSED) {
            point = new MeetingPoint(rtcc, mpid, host, host ? MeetingPoint.Status.CREATED : MeetingPoint.Status.HOSTED);
            points.put(mpid, point);
        }
        return point;
    }

    synchronized List<String> joins(String mpid) {
        Set<String> waiting = joins.get(mpid);
        return waiting != null ? new ArrayList<>(waiting) : new ArrayList<String>();
    }

    /** A remote party asks to join mpid; a host already HOSTED hears it at once. */
    void join(String mpid, String uid) {
        MeetingPoint point;
        synchronized (this) {
            Set<String> waiting = joins.get(mpid);
            if (waiting == null) {
                joins.put(mpid, waiting = new LinkedHashSet<>());
            }
            waiting.add(uid);
            point = points.get(mpid);
        }
        if (point != null && point.isHost && point.status == MeetingPoint.Status.HOSTED) {
            rtcc.bus().post(new RequestEvent(point, MeetingPoint.Request.JOIN, uid));
        }
    }

    /** The connection ended: every open meeting point closes with an error. */
    void closeAll() {
        List<MeetingPoint> open = new ArrayList<>();
        synchronized (this) {
            for (MeetingPoint point : points.values()) {
                if (point.status != MeetingPoint.Status.CLOSED) {
                    open.add(point);
                }
            }
            points.clear();
            joins.clear();
        }
        for (MeetingPoint point : open) {
            point.setStatus(MeetingPoint.Status.CLOSED);
            rtcc.bus().post(new ErrorEvent(point, "[MeetingPoint] " + point.mpid + " closed: connection ended"));
        }
    }
}
