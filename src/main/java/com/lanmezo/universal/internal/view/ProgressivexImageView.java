/*
 * Declares an ImageView carrying a ViewBinder and a ViewGroup field, both set from outside,
 * created through the layout-inflation constructor without further behaviour.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import universal.di.fullscreen.ViewBinder;

/**
 * A call-screen view; only its injected fields are used (by UniversalComponentImpl).
 */
public class ProgressivexImageView extends ImageView {

    public ViewBinder advancedAnnotationsWrapper;
    public ViewGroup advancedAnnotationsContainer;

    public ProgressivexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
