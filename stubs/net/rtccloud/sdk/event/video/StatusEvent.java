// Stand-in for the video-call SDK (net.rtccloud.sdk): the local capture of a call's video started or stopped.
package net.rtccloud.sdk.event.video;

import net.rtccloud.sdk.Call;

import rtc.sdk.internal.event.call.CallEvent;

public final class StatusEvent extends CallEvent {

    public enum Status { LOCAL_CAPTURE_STARTED, ON_CAPTURE_STOPPED }

    public final Status status;

    public StatusEvent(Call call, Status status) {
        super(call);
        this.status = status;
    }

    @Override
    public String toString() {
        return "video.StatusEvent{call=" + call.id + ", status=" + status + '}';
    }
}
