/*
 * Draws one call bar button as an oval whose fill comes from a colour state list, with the
 * button's label painted centred on top. The label also serves as the content description for
 * accessibility.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * One button of the call bar: a round placeholder (grey, red to hang up, amber when selected,
 * faded when disabled) with the button's word on it.
 */
public class CallButtonImageView extends ImageView {

    public final CallButton button;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CallButtonImageView(Context context, CallButton button) {
        super(context);
        this.button = button;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        int normal = button == CallButton.HANGUP ? 0xFFC62828 : 0xFF424242;
        // The first matching state set wins, so disabled grey beats selected amber. The empty set
        // last is the default: red for HANGUP, dark grey for the rest.
        shape.setColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {}},
                new int[]{0xFF9E9E9E, 0xFFFFA000, normal}));
        setBackground(shape);
        setContentDescription(button.label);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        // Uses scaledDensity so the label follows the user's font-size setting.
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ascent is negative, so this puts the baseline where the glyphs sit vertically centred.
        // With height 112, ascent -30 and descent 8, y is (112 + 30 - 8) / 2 = 67.
        canvas.drawText(button.label, getWidth() / 2f, (getHeight() - text.ascent() - text.descent()) / 2f, text);
    }
}
