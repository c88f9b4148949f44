/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging). The
 * served library needs a configured FirebaseApp and Google's push servers, which can't be had
 * here. This is a plain Service that takes its work from the intent it is started with, as the
 * push client hands it on:
 * - action "com.google.firebase.MESSAGING_EVENT" (the service's manifest filter): a push; its
 *   extras are the message (RemoteMessage) -> onMessageReceived;
 * - action "com.google.firebase.messaging.NEW_TOKEN" with extra "token": a new registration token
 *   (FirebaseInstanceId sends it) -> onNewToken.
 * Each is handled on the main thread, then the start is stopped.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Firebase's class also has onDeletedMessages, onMessageSent and onSendError, which this one
 * lacks.
 */
public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent != null ? intent.getAction() : null;
        if (ACTION_NEW_TOKEN.equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        } else if (ACTION_MESSAGING_EVENT.equals(action)) {
            final Bundle extras = intent.getExtras();
            // Firebase's service runs these callbacks on a worker thread, not the main one as
            // here.
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
