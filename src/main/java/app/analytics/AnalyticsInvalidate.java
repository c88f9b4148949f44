/*
 * Deletes the FCM instance id so that a fresh push token is issued later. The call blocks, so it
 * must run on a background thread.
 */
package app.analytics;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import lib.app.universal.push.PushManager;

/**
 * Invalidates the device's push registration (a blocking call, so run off the main thread): the
 * next token asked for is a new one.
 */
public class AnalyticsInvalidate implements Runnable {

    public final PushManager push;

    public AnalyticsInvalidate(PushManager push) {
        this.push = push;
    }

    @Override
    public void run() {
        try {
            // An IOException is logged and swallowed, so run() does not pass it on to the
            // executor.
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            PushManager.LOG.error(e);
        }
    }
}
