// Stand-in for the video-call SDK (net.rtccloud.sdk): an event about one call.
package rtc.sdk.internal.event.call;

import net.rtccloud.sdk.Call;

public abstract class CallEvent {

    public final Call call;

    public CallEvent(Call call) {
        this.call = call;
    }
}
