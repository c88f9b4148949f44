// Stand-in for the video-call SDK (net.rtccloud.sdk): a meeting point changed status.
package net.rtccloud.sdk.event.meetingpoint;

import net.rtccloud.sdk.MeetingPoint;

public final class StatusEvent {

    public final MeetingPoint meetingPoint;
    public final MeetingPoint.Status status;

    public StatusEvent(MeetingPoint meetingPoint, MeetingPoint.Status status) {
        this.meetingPoint = meetingPoint;
        this.status = status;
    }
}
