/*
 * Declares a FrameLayout carrying one ViewBinder field set from outside; it is created through the
 * layout-inflation constructor and adds nothing else.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import universal.di.fullscreen.ViewBinder;

/**
 * A call-screen view; only its injected fields are used (by UniversalComponentImpl).
 */
public class MyVideoProducerWrapper extends FrameLayout {

    public ViewBinder advancedAnnotationsWrapper;

    public MyVideoProducerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
