// Stand-in for the video-call SDK (net.rtccloud.sdk): an event that no handler took.
package net.rtccloud.sdk.event.util;

public final class DeadEvent<T> {

    public final Object source;
    public final T event;

    public DeadEvent(Object source, T event) {
        this.source = source;
        this.event = event;
    }

    @Override
    public String toString() {
        return "DeadEvent{event=" + event + '}';
    }
}
