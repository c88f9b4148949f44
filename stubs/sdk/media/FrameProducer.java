// Stand-in for the video-call SDK (net.rtccloud.sdk): a source of outgoing video frames, attached to a
// call's video (MarkerNode).
package sdk.media;

import net.rtccloud.sdk.Call;

public interface FrameProducer {

    boolean isStarted();

    void onBind(Call call, VideoSender sender);

    void onStart();

    void onStop();

    void onUnbind();
}
