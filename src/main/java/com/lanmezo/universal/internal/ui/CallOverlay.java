/*
 * Keeps one process-wide CallOverlay, created lazily by the first call to instance. It holds only
 * the application context, so the static reference never pins an activity.
 */
package com.lanmezo.universal.internal.ui;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The "return to call" overlay, one per process, created at SDK start.
 */
public final class CallOverlay {

    @SuppressLint("StaticFieldLeak")
    private static CallOverlay instance;

    public final Context context;

    private CallOverlay(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronised so that concurrent first calls create one object. Later calls ignore their
     * context argument.
     */
    public static synchronized CallOverlay instance(Context context) {
        if (instance == null) {
            instance = new CallOverlay(context);
        }
        return instance;
    }
}
