/*
 * Checks how a push with a "feature" extra becomes a notification. Its title and text come from
 * their own extras. Tapping it must open the app's StartActivity with the FEATURE_START action,
 * and the rest of the payload travels as a JSON string in the "data" extra.
 */
package com.lanmezo.universal.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanmezo.host.AppRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FcmListenerServiceTest {

    @Rule
    public final AppRule host = new AppRule();

    @Test
    public void featurePushPostsANotificationOpeningTheFeature() throws Exception {
        // The extras mix payload fields (feature, session) with presentation fields (title, text)
        // and FCM metadata (google.sent_time); only the payload fields may reach "data".
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("feature", "video_session")
                .putExtra("title", "Video").putExtra("text", "Join the session").putExtra("session", "42")
                .putExtra("google.sent_time", 1000L);
        Robolectric.buildService(FcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Video", shadowOf(notification).getContentTitle());
        assertEquals("Join the session", shadowOf(notification).getContentText());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The expected component and action are built from the running package name, so the checks
        // hold for any application id.
        String pkg = host.app.getPackageName();
        assertEquals(pkg + ".StartActivity", intent.getComponent().getClassName());
        assertEquals(pkg + ".action.FEATURE_START", intent.getAction());
        JSONObject data = new JSONObject(intent.getStringExtra("data"));
        assertEquals("42", data.getString("session"));
        assertEquals("video_session", data.getString("feature"));
        assertFalse(data.has("title") || data.has("google.sent_time"));
        // The high-importance channel must exist after the push, since from Android 8 a
        // notification posted on a missing channel is not shown.
        assertTrue(manager.getNotificationChannel("universal_default_high") != null);
    }
}
