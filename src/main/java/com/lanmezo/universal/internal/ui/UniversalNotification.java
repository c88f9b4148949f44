/*
 * Posts and cancels the SDK's system notifications, each constant building its own content from a
 * push message object. Every notification goes out on the high-priority channel, which builder
 * creates before use. The notification is keyed by the pair tag(message) and id(). Because of
 * that, show and cancel must be given the same message, or an equal one, to address the same
 * notification. GUEST_READY's key also carries the request's case report and pincode, so several
 * guests can have notifications at once.
 */
package com.lanmezo.universal.internal.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.agent.UniversalAgentCallPendingActivity;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.fcm.messages.Ping;
import com.lanmezo.universal.fcm.messages.Test;

import lib.app.universal.internal.notification.Channel;

/**
 * The SDK's notifications, on the DEFAULT_HIGH channel. Notification id: PING 1, GUEST_READY 2
 * (tagged with the request's case report and pincode).
 */
public enum UniversalNotification {

    /** "Push received" test notification (Ping and Test pushes). */
    PING {
        @Override
        NotificationCompat.Builder build(Context context, Object message) {
            // Only Ping and Test messages carry text; any other message, or null text, falls back
            // to the generic wording.
            String text = message instanceof Ping ? ((Ping) message).message
                    : message instanceof Test ? ((Test) message).message : null;
            return builder(context)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(text != null ? text : "Push notification received")
                    .setAutoCancel(true);
        }
    },

    /** A guest waits on the agent's pincode: opens UniversalAgentCallPendingActivity. */
    GUEST_READY {
        @Override
        NotificationCompat.Builder build(Context context, Object message) {
            // The message must be a Parcelable GuestReady; the cast here and in tag throws
            // otherwise. It travels to the pending-call screen as an extra.
            Intent intent = new Intent(context, UniversalAgentCallPendingActivity.class)
                    .setAction(UniversalAgentCallPendingActivity.ACTION_ASK)
                    .putExtra(UniversalAgentCallPendingActivity.EXTRA_DATA, (Parcelable) message)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone. That flag makes a reused PendingIntent carry the newest extras.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // Using the tag's hash as request code gives each case report and pincode pair its own
            // PendingIntent instead of every guest sharing one.
            PendingIntent ask = PendingIntent.getActivity(context, tag(message).hashCode(), intent, flags);
            return builder(context)
                    .setContentTitle(context.getText(R.string.universal_agent_notification_guest_ready_title))
                    .setContentText(context.getText(R.string.universal_agent_notification_guest_ready_text))
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setOngoing(true)
                    .setContentIntent(ask)
                    .setFullScreenIntent(ask, true);
        }

        @Override
        String tag(Object message) {
            GuestReady guestReady = (GuestReady) message;
            // For example case report "42" with pincode "1234" gives tag "42/1234".
            return guestReady.getCaseReportId() + "/" + guestReady.getPincode();
        }

        @Override
        public void cancel(Context context, Object message) {
            // The notification is removed first, and then the broadcast tells an open pending-call
            // screen for the same request to close.
            super.cancel(context, message);
            // closes a pending-call screen showing the same request
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent(UniversalAgentCallPendingActivity.ACTION_FINISH).putExtra(UniversalAgentCallPendingActivity.EXTRA_DATA, (Parcelable) message));
        }
    };


    abstract NotificationCompat.Builder build(Context context, Object message);

    /**
     * Null means PING notifications are keyed by id alone, so a new one replaces the previous one.
     */
    String tag(Object message) {
        return null;
    }

    int id() {
        // Derived from declaration order, PING 1 and GUEST_READY 2. Reordering or inserting
        // constants changes the ids of notifications already posted.
        return ordinal() + 1;
    }

    static NotificationCompat.Builder builder(Context context) {
        // Channel creation runs before every build, since the builder's channel id must exist on
        // API 26 and later.
        Channel.DEFAULT_HIGH.create(context);
        return new NotificationCompat.Builder(context, context.getString(R.string.universal_default_high_notification_channel_id))
                .setSmallIcon(R.drawable.universal_ic_send_24dp)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    public void show(Context context, Object message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Notifying again with the same tag and id replaces the existing notification instead
            // of adding one.
            manager.notify(tag(message), id(), build(context, message).build());
        }
    }

    public void cancel(Context context, Object message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(tag(message), id());
        }
    }
}
