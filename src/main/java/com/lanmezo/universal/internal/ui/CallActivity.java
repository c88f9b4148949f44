/*
 * Declares the call screen activity as a holder for three publicly assigned fields: a content
 * wrapper plus two binders.
 */
package com.lanmezo.universal.internal.ui;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import universal.di.ActivityBinder;
import universal.di.fullscreen.ViewBinder;

/**
 * The SDK's call screen; only its injected fields are used (by UniversalComponentImpl).
 */
public class CallActivity extends AppCompatActivity {

    public ViewGroup contentWrapper;
    public ViewBinder screenDimmer;
    public ActivityBinder backHandler;
}
