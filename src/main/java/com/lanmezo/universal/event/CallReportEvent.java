/*
 * Wraps a Call as a CallEvent whose toString prints the call's id, duration, active duration and
 * result. These values are read from the call each time toString runs, not captured at
 * construction.
 */
package com.lanmezo.universal.event;

import rtc.sdk.internal.event.call.CallEvent;

import net.rtccloud.sdk.Call;

public class CallReportEvent extends CallEvent {

    public CallReportEvent(Call call) {
        super(call);
    }

    @Override
    public String toString() {
        return new StringBuilder("CallReportEvent{call=")
                .append(call.id)
                .append(", ")
                .append("duration=").append(call.duration())
                .append(", ")
                .append("activeDuration=").append(call.activeDuration())
                .append(", ")
                .append("result=").append(call.result)
                .append('}')
                .toString();
    }
}
