/*
 * Handles the PixelCopy result for one video frame of an ArFrameProducer. When the producer is
 * started and has both a sender and a bitmap, a successful copy is prepared and, if sender and
 * call video are ready, sent through JNI. The bitmap must also be unrecycled and have dimensions
 * VideoBitmapCheck accepts. The next capture is then scheduled with this frame's timestamp.
 * Rotation and timestamp are fixed per listener, so each capture needs its own instance.
 */
package app.ar.scene;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.PixelCopy;

import video.util.VideoBitmapCheck;

import sdk.media.VideoSender;
import sdk.core.internal.logging.LogChannel;

import net.rtccloud.sdk.Jni;

public final class VideoFrameCopyListener implements PixelCopy.OnPixelCopyFinishedListener
{

    public final ArFrameProducer recorder;
    public final int          rotation;
    public final long         timestamp;

    @Override
    public void onPixelCopyFinished(final int result)
    {
        // Fields copied to locals once; the producer's own fields are still read live below.
        final ArFrameProducer recorder = this.recorder;
        final int          rotation = this.rotation;
        final long         timestamp = this.timestamp;
        
        // When the producer has stopped or lacks a sender or bitmap, no next capture is scheduled,
        // so the chain of copies ends here.
        if (recorder.started)
        {
            final VideoSender sender = recorder.callback;
            if (sender != null)
            {
                final Bitmap bitmap = recorder.bitmap;
                if (bitmap != null)
                {
                    // A failed copy skips sending but still falls through to scheduling.
                    if (result == PixelCopy.SUCCESS)
                    {
                        sender.prepareFrame();
                        if (sender.isReady())
                        {
                            final LogChannel log = VideoSender.logger;
                            final boolean isReady = sender.call.video.isReady();
                            if (!isReady)
                            {
                                //noinspection ConstantConditions
                                if (log.errorEnabled)
                                    Log.e(log.tag, "[Call] is not ready to send video");
                            }
                            else
                            {
                                // Checked right before the native call, which receives the bitmap
                                // itself.
                                final boolean isRecycled = bitmap.isRecycled();
                                if (isRecycled)
                                {
                                    //noinspection ConstantConditions
                                    if (log.errorEnabled)
                                        Log.e(log.tag, "[bitmap] must not be recycled");
                                }
                                else if (VideoBitmapCheck.isValid(log, bitmap.getWidth(), bitmap.getHeight()))
                                    Jni.nSendVideoBitmap(bitmap, 0, rotation, 3);

                            }
                        }
                    }
                    // the next frame is scheduled whatever the copy result
                    recorder.scheduleCapture(timestamp);
                }
            }
        }
    }
    
    /**
     * Each listener binds one capture's rotation and timestamp.
     */
    public VideoFrameCopyListener(final ArFrameProducer recorder, final int rotation, final long timestamp)
    {
        super();
        this.recorder = recorder;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }
}
