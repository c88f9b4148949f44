// Stand-in for the video-call SDK (net.rtccloud.sdk): bytes received on the data channel.
package net.rtccloud.sdk.event.datachannel;

public final class DataChannelOutOfBandEvent {

    public final String from;
    public final byte[] data;

    public DataChannelOutOfBandEvent(String from, byte[] data) {
        this.from = from;
        this.data = data;
    }
}
