/*
 * Bus subscriber that waits for the test call to end before it disconnects the SDK.
 */
package internal.core.extras.qos;

import media.sdk.core.bus.Subscribe;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.call.StatusEvent;

/**
 * Registered when AuditService stops during its test call: once the call has ended, disconnects
 * the SDK and unregisters itself.
 */
public class CallEndListener {

    @Subscribe
    public void onCallStatusEvent(StatusEvent event) {
        // Other call statuses are ignored, and it stays registered until it sees ENDED.
        if (event.status == Call.Status.ENDED) {
            Rtcc rtcc = Rtcc.instance();
            // Unregisters first, so the listener acts once; disconnect() is skipped when the SDK
            // is already IDLE.
            rtcc.bus().unregister(this);
            if (rtcc.status() != Rtcc.Status.IDLE) {
                rtcc.disconnect();
            }
        }
    }
}
