// Stand-in for the video-call SDK (net.rtccloud.sdk): an agent took the ACD request.
package net.rtccloud.sdk.event.acd;

import rtc.sdk.core.acd.AcdStatus;

public final class AcdReadyEvent {

    public final AcdStatus status;

    public AcdReadyEvent(AcdStatus status) {
        this.status = status;
    }
}
