// Stand-in for the video-call SDK (net.rtccloud.sdk): a request reached a meeting point (value: the uid that sent it).
package net.rtccloud.sdk.event.meetingpoint;

import net.rtccloud.sdk.MeetingPoint;

public final class RequestEvent {

    public final MeetingPoint meetingPoint;
    public final MeetingPoint.Request request;
    public final String value;

    public RequestEvent(MeetingPoint meetingPoint, MeetingPoint.Request request, String value) {
        this.meetingPoint = meetingPoint;
        this.request = request;
        this.value = value;
    }

    @Override
    public String toString() {
        return "RequestEvent{mpid=" + meetingPoint.mpid + ", request=" + request + ", value=" + value + '}';
    }
}
