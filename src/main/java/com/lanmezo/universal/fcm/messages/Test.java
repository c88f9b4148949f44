/*
 * Push payload with one optional message string, which toString includes for logging.
 */
package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * "test" push to a registered agent: shows the test notification.
 */
public class Test {

    @Json(name = "message")
    public String message;

    @Override
    public String toString() {
        return "Test{message=" + message + '}';
    }
}
