// Stand-in for the video-call SDK (net.rtccloud.sdk): a call moved from previousStatus to status.
package net.rtccloud.sdk.event.call;

import net.rtccloud.sdk.Call;

import rtc.sdk.internal.event.call.CallEvent;

public final class StatusEvent extends CallEvent {

    public final Call.Status status;
    public final Call.Status previousStatus;

    public StatusEvent(Call call, Call.Status status, Call.Status previousStatus) {
        super(call);
        this.status = status;
        this.previousStatus = previousStatus;
    }

    @Override
    public String toString() {
        return "StatusEvent{call=" + call.id + ", " + previousStatus + " -> " + status + '}';
    }
}
