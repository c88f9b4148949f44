/*
 * Declares a plain View carrying a ViewBinder and a ViewGroup field, both set from outside,
 * created through the layout-inflation constructor with no drawing or behaviour of its own.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.View;

import universal.di.fullscreen.ViewBinder;

/**
 * A call-screen view; only its injected fields are used (by UniversalComponentImpl).
 */
public class MyVideoProducerCameraView extends View {

    public ViewBinder advancedAnnotationsWrapper;
    public ViewGroup advancedAnnotationsContainer;

    public MyVideoProducerCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
