/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging). The served library
 * needs a configured FirebaseApp and Google's push servers, which can't be had here. A message is
 * the extras of the intent that delivers it (see FirebaseMessagingService): every string extra is
 * a data entry, except FCM's reserved keys ("from", "collapse_key", "message_type" and the
 * "google." / "gcm." ones); "google.sent_time" is the time the sender sent it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only getData() and getSentTime() exist here, whereas Firebase's class also gives the sender,
 * message id, notification and TTL and is Parcelable.
 */
public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            final Map<String, String> map = new LinkedHashMap<>();
            for (String key : bundle.keySet()) {
                final Object value = bundle.get(key);
                if (value instanceof String && !isReserved(key)) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    /**
     * Milliseconds since the epoch; 0 when the sender gave no time.
     */
    public long getSentTime() {
        final Object value = bundle.get("google.sent_time");
        if (value instanceof Long) return (Long) value;
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static boolean isReserved(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                || key.equals("collapse_key") || key.equals("message_type");
    }
}
