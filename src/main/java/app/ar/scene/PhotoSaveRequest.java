package app.ar.scene;

import com.lanmezo.universal.ar.ArPosition;

import app.model.ArContext;

/**
 * A {@link ArFrameProducer.FrameListener} that carries the data of a photo request.
 *
 * <p>{@link PixelCopyResultListener} reads its fields when the copy completes and hands them to a
 * {@link PhotoSaveTask}.</p>
 */
public final class PhotoSaveRequest implements ArFrameProducer.FrameListener
{
    // target and label may be null; checked when the PixelCopy result arrives.
    public final ArContext target; // where the saved photo is uploaded after it's copied off the surface
    public final String       label;  // label for the saved photo
    public final ArPosition[] positions; // marker positions sent with the photo

    /**
     * The fields are stored as given. The positions array is kept by reference, so later changes
     * to it by the caller reach the saved photo.
     */
    public PhotoSaveRequest(final ArContext target,
                            final String label,
                            final ArPosition[] positions)
    {
        this.target = target;
        this.label = label;
        this.positions = positions;
    }
}
