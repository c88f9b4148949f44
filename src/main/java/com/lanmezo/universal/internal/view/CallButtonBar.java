/*
 * Lays out one round button per CallButton in a centred horizontal row and forwards taps to a
 * single listener. After every tap it re-reads the SDK's current call so enabled and selected
 * states follow the call. Callers build once per call and then call update when the call changes;
 * show and hide only toggle visibility.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;

import app.model.ArContext;

/**
 * Bottom bar of call buttons (mute, hang up, switch camera). Buttons are enabled only with a
 * call; the mute button is selected while the microphone is muted.
 */
public class CallButtonBar extends LinearLayout implements View.OnClickListener {

    public interface Listener {
        void onCallButtonClick(CallButtonImageView view, CallButton button, boolean selected);
    }

    public Listener listener;

    public CallButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Creates the buttons of this call; hidden starts the bar hidden.
     */
    public void build(ArContext context, boolean hidden) {
        // Clearing first keeps a rebuild from adding a second set of buttons.
        removeAllViews();
        // Converts 56 dp to pixels: at density 2.0 this is 112 px per button, with 28 px margins
        // on every side.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        // Children are added in enum order, and update and onClick cast every child back to
        // CallButtonImageView, so nothing else may be added to this layout.
        for (CallButton button : CallButton.values()) {
            CallButtonImageView view = new CallButtonImageView(getContext(), button);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            view.setOnClickListener(this);
            addView(view, params);
        }
        setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setOnCallButtonClickListener(Listener listener) {
        this.listener = listener;
    }

    public void update(Call call) {
        for (int i = 0; i < getChildCount(); i++) {
            CallButtonImageView view = (CallButtonImageView) getChildAt(i);
            // Without a call every button is disabled and none is selected.
            view.setEnabled(call != null);
            // Only the mic button can show as selected, and only while the call's microphone is
            // muted.
            view.setSelected(call != null && view.button == CallButton.AUDIO_MUTE_MIC && call.audio.microphoneMuted);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        CallButtonImageView button = (CallButtonImageView) view;
        if (listener != null) {
            // The selected flag passed is the state before the tap. For the mic button, true means
            // the mic was muted when tapped.
            listener.onCallButtonClick(button, button.button, button.isSelected());
        }
        // the listener may have changed the call (mute): show its state
        update(Rtcc.instance().call().currentCall);
    }
}
