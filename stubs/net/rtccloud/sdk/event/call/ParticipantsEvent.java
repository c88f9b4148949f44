// Stand-in for the video-call SDK (net.rtccloud.sdk): the participants of a call changed.
package net.rtccloud.sdk.event.call;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Participant;

import rtc.sdk.internal.event.call.CallEvent;

public final class ParticipantsEvent extends CallEvent {

    public final Participant[] participants;

    public ParticipantsEvent(Call call, Participant[] participants) {
        super(call);
        this.participants = participants;
    }
}
