package app.ar.scene;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.PixelCopy;

import com.lanmezo.universal.ar.ArPosition;
import com.lanmezo.universal.ar.ArSaved;
import com.lanmezo.universal.internal.model.DataChannelAction;

import sdk.core.internal.logging.LogChannel;

import app.model.ArContext;
import app.events.ArEventFactory;

/**
 * Handles the {@link PixelCopy} result of a photo request.
 *
 * <p>On success the {@link PhotoSaveRequest} carried as {@code callback} is read and, when it has a
 * target and a label, the {@code bitmap} is handed to a {@link PhotoSaveTask} on the
 * {@link ArSceneController#executor}; otherwise a failed {@link ArSaved} is sent. Any other result
 * is logged and the bitmap is recycled.</p>
 */
public final class PixelCopyResultListener implements PixelCopy.OnPixelCopyFinishedListener
{
    /**
     * The success branch casts this to PhotoSaveRequest, so any other callback type throws
     * ClassCastException there.
     */
    public final ArFrameProducer.FrameListener callback;
    public final Bitmap               bitmap;      // the bitmap PixelCopy draws into for this request
    public final int                  rotation;

    public PixelCopyResultListener(final ArFrameProducer.FrameListener callback,
                                   final Bitmap bitmap,
                                   final int    rotation)
    {
        this.callback = callback;
        this.bitmap   = bitmap;
        this.rotation = rotation;
    }

    /**
     * Only SUCCESS reaches the save path. Every known error code is logged when error logging is
     * enabled, and every non-success result ends with the bitmap recycled.
     */
    @Override
    public void onPixelCopyFinished(final int result)
    {
        final LogChannel log = ArFrameProducer.log;
        switch (result)
        {
            case PixelCopy.SUCCESS:
            {
                //noinspection ConstantConditions
                if (log.debugEnabled)
                    Log.d(log.tag, "PixelCopy() -> SUCCESS");

                final PhotoSaveRequest request = (PhotoSaveRequest) callback;
                final ArContext target = request.target;
                final String label = request.label;
                final ArPosition[] positions = request.positions;
                // Both target and label are required, while positions may be null and is passed
                // through unchanged. From here the task owns the bitmap.
                if (target != null && label != null)
                    ArSceneController.executor.execute(new PhotoSaveTask(label, bitmap, positions, target));
                else {
                    DataChannelAction.AR_SAVED.send(ArEventFactory.create(ArSaved.class, ArSaved.failure()));
                    bitmap.recycle();
                }
                break;
            }
            case PixelCopy.ERROR_DESTINATION_INVALID:
            {
                //noinspection ConstantConditions
                if (log.errorEnabled)
                    Log.e(log.tag, "PixelCopy() -> ERROR_DESTINATION_INVALID");
                // No task takes the bitmap on a failed copy, so it is recycled here. The same
                // holds for every error case below.
                bitmap.recycle();
                break;
            }
            case PixelCopy.ERROR_SOURCE_INVALID:
            {
                //noinspection ConstantConditions
                if (log.errorEnabled)
                    Log.e(log.tag, "PixelCopy() -> ERROR_SOURCE_INVALID");
                bitmap.recycle();
                break;
            }
            case PixelCopy.ERROR_SOURCE_NO_DATA:
            {
                //noinspection ConstantConditions
                if (log.errorEnabled)
                    Log.e(log.tag, "PixelCopy() -> ERROR_SOURCE_NO_DATA");
                bitmap.recycle();
                break;
            }
            case PixelCopy.ERROR_TIMEOUT:
            {
                //noinspection ConstantConditions
                if (log.errorEnabled)
                    Log.e(log.tag, "PixelCopy() -> ERROR_TIMEOUT");
                bitmap.recycle();
                break;
            }
            case PixelCopy.ERROR_UNKNOWN:
            {
                //noinspection ConstantConditions
                if (log.errorEnabled)
                    Log.e(log.tag, "PixelCopy() -> ERROR_UNKNOWN");
                bitmap.recycle();
                break;
            }
            // Result codes not listed above recycle the bitmap without any log line.
            default:
            {
                bitmap.recycle();
                break;
            }
        }
    }

}
