/*
 * Captures the AR scene view's pixels into a bitmap on a dedicated handler thread and passes each
 * copy, with a rotation taken from the orientation sensor, to VideoFrameCopyListener for a video
 * call. onStart sets started and queues message 1. That message sizes a bitmap to fit a pixel
 * budget and issues a PixelCopy request, or reschedules itself when the view, size or surface is
 * not ready. onStop clears started, drops queued captures and queues message -1, which recycles
 * the cached bitmap on the same thread. onBind and onUnbind only set and clear the VideoSender.
 */
package app.ar.scene;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.PixelCopy;
import android.view.Surface;

import com.google.ar.sceneform.ArSceneView;

import net.rtccloud.sdk.Call;
import sdk.media.FrameProducer;
import sdk.media.VideoSender;
import sdk.core.internal.logging.LogChannel;

public final class ArFrameProducer implements FrameProducer {

    public static final LogChannel log = LogChannel.create("ArProducer", "ArProducer");


    public interface FrameListener {
    }

    /**
     * Runs on the ar_producer HandlerThread, and the PixelCopy result is delivered to this same
     * handler, so every capture step, retry and bitmap change happens on one looper.
     */
    public final Handler handler;
    public final ArSceneView sceneView;
    /**
     * Cached capture target, reused while the scaled size stays the same and set to null after it
     * is recycled.
     */
    public Bitmap bitmap;
    public VideoSender callback;
    public boolean started;
    public OrientationSensor orientation;

    public ArFrameProducer(ArSceneView sceneView, OrientationSensor orientation) {
        if (log.debugEnabled) {
            Log.d(log.tag, "<init>");
        }
        this.sceneView = sceneView;
        this.orientation = orientation;
        final HandlerThread thread = new HandlerThread("ar_producer");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Queued by onStop after pending captures are removed, so the recycle runs
                    // after any capture message this thread is already handling.
                    case -1: {
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        break;
                    }
                    case 1: {
                        synchronized (ArFrameProducer.this) {
                            // Checked under the producer's lock, so a stopped producer neither
                            // copies nor reschedules.
                            if (!started) {
                                return;
                            }
                            if (!sceneView.isLaidOut()) {
                                // Schedule for processing when the view is laid out.
                                scheduleCapture(0L);
                                return;
                            }
                            final int width = sceneView.getWidth();
                            final int height = sceneView.getHeight();
                            // Determine a scale to use for smaller images
                            final int maxSize = 409920;
                            int scaledWidth;
                            int scaledHeight;
                            // Only views over the pixel budget are shrunk, and both sides are
                            // multiplied by the same factor from VideoSender.computeScale and
                            // rounded, so the aspect ratio is kept up to rounding.
                            if (width * height > maxSize) {
                                final double scale = VideoSender.computeScale(width, height, maxSize);
                                scaledWidth = (int) Math.round(width * scale);
                                scaledHeight = (int) Math.round(height * scale);
                            } else {
                                scaledWidth = width;
                                scaledHeight = height;
                            }
                            // Zero sizes can occur before the view is measured, and because
                            // captureStart is 0, scheduleCapture computes a zero delay and the
                            // retry is queued right away.
                            if (scaledWidth <= 0 || scaledHeight <= 0) {
                                // Re-attempt to capture yet again in a bit
                                scheduleCapture(0L);
                                return;
                            }
                            // Create or use a cached bitmap.
                            Bitmap dest = bitmap;
                            // A size change, for example after the view is resized, replaces the
                            // cached bitmap with a new ARGB_8888 one of the new size.
                            if (dest == null || (dest.getWidth() != scaledWidth || dest.getHeight() != scaledHeight)) {
                                dest = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                                bitmap = dest;
                            }
                            final Surface surface = sceneView.getHolder().getSurface();
                            // PixelCopy needs a valid surface, so until one exists the capture is
                            // retried immediately.
                            if (!surface.isValid()) {
                                scheduleCapture(0L);
                                return;
                            }
                            // Rotation is sampled when the request is made, not when the copy
                            // completes, and it travels with the listener.
                            final int rotation = computeRotation();
                            final long captureStart = SystemClock.elapsedRealtime();
                            try {
                                PixelCopy.request(sceneView, dest, new VideoFrameCopyListener(ArFrameProducer.this, rotation, captureStart), handler);
                            } catch (Exception e) {
                                log.error(e);
                                scheduleCapture(captureStart);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Queues the next capture so it starts no sooner than 50 ms after captureStart. Called 20 ms
     * after a capture began, the delay is 30 ms, and called 70 ms after, it is 0. Passing 0 makes
     * the elapsed time equal to the time since boot, so the delay is 0.
     */
    public final void scheduleCapture(long captureStart) {
        final long delay = Math.max(0L, 50L - (SystemClock.elapsedRealtime() - captureStart));
        handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Maps the sensor's displayRotation to the rotation sent with a frame: 0 becomes 270, 180
     * becomes 90, 270 becomes 180, and 90 or any other value becomes 0.
     */
    public final int computeRotation() {
        switch (orientation.displayRotation) {
            case 0:
                return 270;
            case 180:
                return 90;
            case 270:
                return 180;
            default:
                return 0;
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void onBind(Call call, VideoSender callback) {
        if (log.debugEnabled) {
            Log.d(log.tag, "onBind()");
        }
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (log.debugEnabled) {
            Log.d(log.tag, "onStart()");
        }
        // Set before queuing, so the first capture message sees started as true.
        started = true;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onStop() {
        if (log.debugEnabled) {
            Log.d(log.tag, "onStop");
        }
        started = false;
        // Pending and delayed captures are dropped, while one already running on the handler
        // thread still checks started.
        handler.removeMessages(1);
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onUnbind() {
        if (log.debugEnabled) {
            Log.d(log.tag, "onUnbind()");
        }
        this.callback = null;

    }
}
