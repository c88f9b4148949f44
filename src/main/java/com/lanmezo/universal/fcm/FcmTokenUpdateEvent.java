package com.lanmezo.universal.fcm;

/**
 * Bus event: the device's FCM token changed.
 */
public class FcmTokenUpdateEvent {
}
