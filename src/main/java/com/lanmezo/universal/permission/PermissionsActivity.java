/*
 * Asks for runtime permissions through a short-lived activity and reports the outcome in two ways.
 * It posts a bus event with the raw results and calls the caller's Callback on that callback's
 * handler. Because an object cannot travel in an Intent, request keeps the callback in a static
 * map under a fresh id and passes only the id. deliver later takes the callback out of the map.
 * Each request is delivered at most once, and the activity always finishes after delivering.
 */
package com.lanmezo.universal.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import net.rtccloud.sdk.Rtcc;

/**
 * Translucent screen that asks for permissions, posts the result as a PermissionsEvent on the bus
 * and hands it to the caller's Callback on the callback's handler.
 */
public class PermissionsActivity extends AppCompatActivity {

    public static final String EXTRA_ID = "permissions_request_id";
    public static final String EXTRA_PERMISSIONS = "permissions";

    /**
     * Keyed by request id and guarded by its own lock, because request may run on any thread.
     */
    private static final SparseArray<Callback> callbacks = new SparseArray<>();
    private static int nextId;

    public abstract static class Callback {
        public final Handler handler;

        public Callback() {
            this(null);
        }

        public Callback(Handler handler) {
            // Without a handler, outcomes arrive on the main thread.
            this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        public abstract void onGranted();

        /**
         * @param openSettings true when a permission is denied for good (the system will not ask
         *                     again), so only the settings screen can grant it
         */
        public abstract void onDenied(boolean openSettings);
    }

    public static void request(Context context, Callback callback, String... permissions) {
        int id;
        synchronized (callbacks) {
            // Pre-increment makes ids start at 1, so the default 0 read in deliver never matches a
            // stored callback.
            id = ++nextId;
            callbacks.put(id, callback);
        }
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            // Nothing to ask: both arrays are empty, so deliver counts the request as granted at
            // once.
            deliver(new String[0], new int[0]);
        } else if (savedInstanceState == null) {
            // Asked only on first creation. After a recreation the system's pending request still
            // delivers its result, so asking again would prompt twice.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        deliver(permissions, grantResults);
    }

    private void deliver(String[] permissions, int[] grantResults) {
        final Callback callback;
        int id = getIntent().getIntExtra(EXTRA_ID, 0);
        synchronized (callbacks) {
            callback = callbacks.get(id);
            // Removing the entry makes delivery one-shot: a second deliver for the same id finds
            // null and skips the callback.
            callbacks.remove(id);
        }
        Rtcc.instance().bus().post(new PermissionsEvent(permissions, grantResults));
        // an interrupted request gives empty results: denied
        String[] requested = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Granted starts true only when every requested permission got a result. Asking for two
        // and getting an empty array, as after an interrupted dialog, gives 0 != 2, so the request
        // is denied with openSettings false.
        boolean granted = grantResults.length == (requested != null ? requested.length : 0);
        boolean settings = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // A denial with no rationale to show means the system will not ask again, so any
                // such permission sets openSettings.
                settings |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        if (callback != null) {
            final boolean allGranted = granted;
            final boolean openSettings = settings;
            // The outcome is posted, not called directly, so it runs on the callback's own thread
            // after this method returns.
            callback.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (allGranted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied(openSettings);
                    }
                }
            });
        }
        // Finishing here closes the translucent screen on every path, including the empty request.
        finish();
    }
}
