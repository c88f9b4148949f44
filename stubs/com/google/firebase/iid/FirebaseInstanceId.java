/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid). The served library needs a configured
 * FirebaseApp and Google's instance-id servers, which can't be had here. The registration token is
 * created on the device the first time it is asked for, from random bytes, and kept in the app's
 * preferences until the app data is cleared. A new token is handed on as the push client does: the
 * app's service with the "com.google.firebase.MESSAGING_EVENT" filter is started with action
 * "com.google.firebase.messaging.NEW_TOKEN" and the token as extra "token".
 * The real class gets the app from FirebaseApp; this one takes the process's Application.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;

/**
 * Unlike Firebase's class, there is no getId(), getToken() or getInstance(FirebaseApp), so the
 * token is reached only through getInstanceId().
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final Context context;
    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        final Application application = currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    /**
     * The task returned here is already complete, while Firebase's may still be pending when it is
     * returned.
     */
    public Task<InstanceIdResult> getInstanceId() {
        String token = preferences.getString("token", null);
        if (token == null) {
            token = randomId(8) + ":" + randomId(96);
            if (!preferences.edit().putString("token", token).commit()) {
                return Tasks.forException(new IOException("The token could not be stored"));
            }
            handOn(token);
        }
        final String result = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return result;
            }
        });
    }

    /** Drops the stored token; the next getInstanceId() makes and hands on a new one. */
    public void deleteInstanceId() throws IOException {
        // Only the local preference is removed, whereas Firebase's call reaches its servers and
        // blocks, so it is kept off the main thread.
        if (!preferences.edit().remove("token").commit()) throw new IOException("The token could not be deleted");
    }

    private void handOn(String token) {
        final String packageName = context.getPackageName();
        final List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(packageName), 0);
        if (services == null || services.isEmpty()) return;
        final Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .setClassName(packageName, services.get(0).serviceInfo.name)
                .putExtra("token", token);
        context.startService(intent);
    }

    private static String randomId(int bytes) {
        final byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static Application currentApplication() {
        Application application = null;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // handled below
        }
        if (application == null) {
            throw new IllegalStateException("FirebaseInstanceId: no application in this process");
        }
        return application;
    }
}
