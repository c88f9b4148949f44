// Stand-in for the video-call SDK (net.rtccloud.sdk): the local camera video producer. There is no
// camera here: while started it sends what the view itself shows, 15 frames a second, as the
// call's outgoing video.
package net.rtccloud.sdk.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Jni;

import sdk.media.FrameProducer;
import sdk.media.VideoSender;

public class VideoProducerCameraView extends View implements FrameProducer {

    private static final long FRAME_MS = 66L;
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 240;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoSender sender;
    private boolean started;
    private Bitmap bitmap;

    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            VideoSender current = sender;
            if (current != null && current.isReady()) {
                current.prepareFrame();
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.DKGRAY);
                if (getWidth() > 0 && getHeight() > 0) {
                    canvas.scale((float) FRAME_WIDTH / getWidth(), (float) FRAME_HEIGHT / getHeight());
                    draw(canvas);
                }
                Jni.nSendVideoBitmap(bitmap, 0, 0, 3);
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public VideoProducerCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void onBind(Call call, VideoSender sender) {
        this.sender = sender;
    }

    @Override
    public void onStart() {
        started = true;
        handler.removeCallbacks(capture);
        handler.post(capture);
    }

    @Override
    public void onStop() {
        started = false;
        handler.removeCallbacks(capture);
    }

    @Override
    public void onUnbind() {
        sender = null;
    }
}
