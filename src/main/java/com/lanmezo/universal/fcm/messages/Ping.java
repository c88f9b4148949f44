/*
 * Push payload with one optional message string, which toString includes for logging.
 */
package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * "ping" push: shows the test notification.
 */
public class Ping {

    @Json(name = "message")
    public String message;

    @Override
    public String toString() {
        return "Ping{message=" + message + '}';
    }
}
