/*
 * Handles incoming Firebase Cloud Messaging data messages and token refreshes for the app. A
 * message whose data holds a "feature" key becomes a notification whose tap opens one of four
 * activities, chosen by that value, with the other data fields passed as a JSON string extra. Any
 * other message is posted to the Rtcc event bus as is, then once more for each data key that the
 * push manager's registry maps to an event class. New tokens are handed to the push manager's
 * token store.
 */
package com.lanmezo.universal.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.engagesubsearemote.R;

import universal.di.UniversalSdk;
import lib.app.universal.internal.notification.Channel;
import lib.app.universal.push.PushManager;
import lib.app.universal.session.json.Json;

import androidx.core.app.NotificationCompat;

import java.util.Map;

import media.sdk.core.bus.EventBus;

import net.rtccloud.sdk.Rtcc;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The push manager is read from the SDK singleton on each message; its context and its
        // event registry serve the two branches below.
        PushManager push = UniversalSdk.instance.analytics;
        PushManager.LOG.info("onMessageReceived(%s) @ %d", message, message.getSentTime());
        JSONObject object = new JSONObject();
        String text = "";
        boolean hasFeature = false;
        String feature = "";
        // A first pass only detects the feature key, so the branch is chosen before any field is
        // read; map keys are unique, so it is found at most once.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            if (entry.getKey().equals("feature")) {
                feature = entry.getValue();
                hasFeature = true;
            }
        }
        if (hasFeature) {
            // Feature pushes open the matching screen through a notification
            String title = "";
            // Text and title feed the notification, and every other key, "feature" included, lands
            // in the JSON extra. For example {feature: smart_ocr, title: Scan, text: Ready, model:
            // 4} gives title "Scan", text "Ready" and an extra holding feature and model.
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key.equals("text")) {
                    text = value;
                    continue;
                }
                if (key.equals("title")) {
                    title = value;
                    continue;
                }
                // A failed put is printed and only that key is dropped; the loop goes on with the
                // rest.
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Context context = push.context;
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.putExtra("data", object.toString());
            // Three features target activities in this app's own package, while ar_overlay names a
            // component in a separate package. A value matching none of the four leaves the intent
            // with only the data extra.
            if (feature.equals("upload_file")) {
                intent.setComponent(new ComponentName(packageName,
                        packageName + ".offline.OfflineMediaActivity"));
                intent.setAction(context.getString(R.string.universal_feature_offline));
            } else if (feature.equals("smart_ocr")) {
                intent.setComponent(new ComponentName(packageName,
                        packageName + ".OCR.liveOCR.PickModelActivity"));
                intent.setAction(context.getString(R.string.universal_feature_ocr));
            } else if (feature.equals("ar_overlay")) {
                intent.setComponent(new ComponentName("com.lanmezo.agent",
                        "com.lanmezo.features.agent.arflow.liveQR.PickARModelActivity"));
                intent.setAction(context.getString(R.string.universal_feature_ar));
            } else if (feature.equals("video_session")) {
                intent.setComponent(new ComponentName(packageName, packageName + ".StartActivity"));
                intent.setAction(context.getString(R.string.universal_feature_start));
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, a later push whose intent has the same
            // action and component reuses this pending intent and replaces its extras with the
            // newer data; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Channel.DEFAULT_HIGH.create(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.universal_default_high_notification_channel_id));
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            builder.setSmallIcon(R.drawable.universal_ic_send_24dp);
            builder.setContentTitle(title);
            builder.setAutoCancel(true);
            builder.setContentText(text);
            builder.setOngoing(false);
            builder.setOnlyAlertOnce(true);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // The notification id is a fixed resource id, so each new feature notification
                // replaces the one still shown instead of stacking.
                manager.notify(R.string.universal_default_high_notification_channel_id, notification);
            }
        } else {
            // Other pushes go on the bus, raw and as their registered event types
            EventBus bus = Rtcc.instance().bus();
            // The raw RemoteMessage is posted whether or not any of its keys maps to an event
            // type.
            bus.post(message);
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                PushManager.LOG.debug("[%s] -> %s", entry.getKey(), entry.getValue());
                // The registry maps a data key to the class its JSON value decodes to; keys
                // without a class are only logged.
                Class type = push.eventRegistry.types().get(entry.getKey());
                if (type == null) {
                    continue;
                }
                // Each value is parsed in its own try, so one malformed value is logged and the
                // remaining keys are still handled; a null parse result is not posted.
                try {
                    Object event = Json.adapter(type).fromJson(entry.getValue());
                    if (event != null) {
                        bus.post(event);
                    }
                } catch (Exception e) {
                    PushManager.LOG.error(e);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        PushManager push = UniversalSdk.instance.analytics;
        String previous = push.getToken();
        // TextUtils.isEmpty treats a null previous token as empty, so a first token logs
        // "fetched"; the status only shapes the log line.
        String status = TextUtils.isEmpty(previous) ? "fetched" : "refreshed";
        PushManager.LOG.debug("Token has been automatically %s:\n[%s] -> [%s]", status, previous, token);
        // The previous token is read before this save.
        push.tokenStore.get().save(token);
    }
}
