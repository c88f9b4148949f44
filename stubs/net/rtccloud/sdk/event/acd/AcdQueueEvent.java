// Stand-in for the video-call SDK (net.rtccloud.sdk): the ACD queue moved.
package net.rtccloud.sdk.event.acd;

import rtc.sdk.core.acd.AcdStatus;

public final class AcdQueueEvent {

    public final AcdStatus status;

    public AcdQueueEvent(AcdStatus status) {
        this.status = status;
    }
}
