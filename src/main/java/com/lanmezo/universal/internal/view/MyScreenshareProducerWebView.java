/*
 * Declares a WebView that carries one ViewBinder field set from outside; its two-argument
 * constructor is the one layout inflation calls.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import universal.di.fullscreen.ViewBinder;

/**
 * A call-screen view; only its injected fields are used (by UniversalComponentImpl).
 */
public class MyScreenshareProducerWebView extends WebView {

    public ViewBinder advancedAnnotationsWrapper;

    public MyScreenshareProducerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
