/*
 * Declares the SDK's notification channels as enum constants. Each constant holds string resource
 * ids for the channel id and name plus an importance, and registers itself with the
 * NotificationManager when create() is called.
 */
package lib.app.universal.internal.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lanmezo.engagesubsearemote.R;

/**
 * Notification channels of the SDK. create() is idempotent and does nothing before Android O.
 */
public enum Channel {
    /**
     * The id and name are resources resolved at each create(), using the context that was passed
     * in.
     */
    DEFAULT_HIGH(R.string.universal_default_high_notification_channel_id,
        R.string.universal_default_high_notification_channel_name, NotificationManager.IMPORTANCE_HIGH);

    public final int idRes;
    public final int nameRes;
    public final int importance;

    Channel(int idRes, int nameRes, int importance) {
        this.idRes = idRes;
        this.nameRes = nameRes;
        this.importance = importance;
    }

    public void create(Context context) {
        // NotificationChannel exists only from API 26, so older versions need no channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The id string from idRes identifies the channel, so a changed id string creates
            // another channel rather than altering this one.
            manager.createNotificationChannel(
                new NotificationChannel(context.getString(idRes), context.getString(nameRes), importance));
        }
    }
}
