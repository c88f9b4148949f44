/*
 * Declares a plain View carrying one ViewBinder field set from outside, built through the
 * layout-inflation constructor and adding no behaviour.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import universal.di.fullscreen.ViewBinder;

/**
 * A call-screen view; only its injected fields are used (by UniversalComponentImpl).
 */
public class MyVideoProducerPlayerView extends View {

    public ViewBinder advancedAnnotationsWrapper;

    public MyVideoProducerPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
