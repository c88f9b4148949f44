// Stand-in for the video-call SDK (net.rtccloud.sdk): where the ACD request stands in its queue.
package rtc.sdk.core.acd;

public final class AcdStatus {

    public final int position;
    public final int size;
    public final boolean ready;
    public final boolean finished;

    public AcdStatus(int position, int size, boolean ready, boolean finished) {
        this.position = position;
        this.size = size;
        this.ready = ready;
        this.finished = finished;
    }

    @Override
    public String toString() {
        return "AcdStatus{position=" + position + ", size=" + size + ", ready=" + ready + ", finished=" + finished + '}';
    }
}
