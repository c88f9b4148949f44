/*
 * Draws a spinner that animates itself. start() records a time origin and schedules run() through
 * the drawable's callback. Each run() invalidates and reschedules itself, so draw() recomputes the
 * arc from the elapsed time, and stop() cancels the schedule. Angle and length come from the clock
 * alone, so no progress has to be stored between frames.
 */
package com.lanmezo.universal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;

/**
 * Endless spinner: an arc that turns and grows and shrinks, drawn with the builder's paint inside
 * the bounds less the builder's inset.
 */
public class IndeterminateDrawable extends Drawable implements Animatable, Runnable {

    /**
     * Redraw interval, about 60 frames a second.
     */
    private static final long FRAME_MS = 16;
    /**
     * Length of one animation cycle in milliseconds; the phase repeats after this much time.
     */
    private static final long TURN_MS = 1333;

    private final Paint paint;
    private final float inset;
    private final RectF arc = new RectF();
    private boolean running;
    /**
     * Time origin of the phase; it stays 0 until start(), so a drawable that was never started
     * draws from uptime.
     */
    private long startedAt;

    IndeterminateDrawable(Paint paint, float inset) {
        this.paint = paint;
        this.inset = inset;
    }

    /** Builder: the display metrics (for dimensions), the arc's paint and the inset in pixels. */
    public static class Builder {
        public final DisplayMetrics metrics;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float inset;

        public Builder(Context context) {
            metrics = context.getResources().getDisplayMetrics();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public IndeterminateDrawable build() {
            // The paint is copied, so later changes to the builder, or setAlpha/setColorFilter on
            // one drawable, do not affect the others.
            return new IndeterminateDrawable(new Paint(paint), inset);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the smaller side, less the inset and half the stroke width, keeps the stroke inside
        // the bounds. For example, 100×80 bounds with inset 4 and stroke 6 give 40−4−3 = 33.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - inset - paint.getStrokeWidth() / 2f;
        // Bounds too small for the inset and stroke draw nothing.
        if (radius <= 0) {
            return;
        }
        arc.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        // Phase runs in [0,1) over TURN_MS. For example, 2000 ms elapsed gives 2000 % 1333 = 667
        // and a phase of about 0.5.
        float phase = ((SystemClock.uptimeMillis() - startedAt) % TURN_MS) / (float) TURN_MS;
        // Sweep is 20° at phase 0, peaks at 270° at phase 0.5 where sin is 1, and falls back to
        // 20°.
        float sweep = 20 + 250 * (float) Math.abs(Math.sin(Math.PI * phase));
        // The start angle is 720°×phase, so the arc turns twice per cycle; phase 0.5 starts at
        // 360°.
        canvas.drawArc(arc, 360 * phase * 2, sweep, false, paint);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startedAt = SystemClock.uptimeMillis();
            // scheduleSelf needs a Callback; without one, no frames are scheduled.
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // A run() already queued when stop() was called does not reschedule, because running is
        // false.
        if (running) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the arc covers only part of the bounds and its alpha can change.
        return PixelFormat.TRANSLUCENT;
    }
}
