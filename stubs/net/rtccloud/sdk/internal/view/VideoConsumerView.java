// Stand-in for the video-call SDK (net.rtccloud.sdk): the view that shows a participant's video,
// drawing the last frame received.
package net.rtccloud.sdk.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.rtccloud.sdk.Participant;

public class VideoConsumerView extends View {

    public enum ScaleType { FIT, CROP }

    /** A video frame; a frame that is not a BitmapFrame clears the view. */
    public interface Frame {
    }

    public static final class BitmapFrame implements Frame {
        public final Bitmap bitmap;

        public BitmapFrame(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private ScaleType scaleType = ScaleType.FIT;
    private volatile Participant participant;
    private volatile Bitmap frame;
    private final RectF target = new RectF();

    public VideoConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    /** True while a participant's video is attached. */
    public boolean isStarted() {
        return participant != null;
    }

    public Participant participant() {
        return participant;
    }

    /** Called by Participant.attach/detach; detaching clears the picture. */
    public void setParticipant(Participant participant) {
        this.participant = participant;
        if (participant == null) {
            frame = null;
            postInvalidate();
        }
    }

    public void onFrame(Frame frame) {
        this.frame = frame instanceof BitmapFrame ? ((BitmapFrame) frame).bitmap : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = frame;
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        float scale = scaleType == ScaleType.CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        target.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(bitmap, null, target, null);
    }
}
