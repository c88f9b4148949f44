// Stand-in for the video-call SDK (net.rtccloud.sdk): a meeting point failed.
package net.rtccloud.sdk.event.meetingpoint;

import net.rtccloud.sdk.MeetingPoint;

public final class ErrorEvent {

    public final MeetingPoint meetingPoint;
    public final String message;

    public ErrorEvent(MeetingPoint meetingPoint, String message) {
        this.meetingPoint = meetingPoint;
        this.message = message;
    }
}
