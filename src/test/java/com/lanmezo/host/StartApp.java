/*
 * Launches the app as a device would, driven by system properties. start.component picks the
 * activity or service to start, start.extras adds intent extras, and start.seconds sets how long
 * the main looper runs. Every 100 ms of looper time, startPending starts what the app asked for,
 * granting permission requests, and services that stopped themselves are destroyed and dropped
 * from SERVICES. At the end, printScreen sends the visible views, dialog, toast, notifications and
 * log to standard output and draws the screen into a PNG.
 */
package com.lanmezo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a start: Robolectric stands in for the device and the system. It starts one
 * manifest component as the system would (default: the MAIN/LAUNCHER activity), runs the main
 * looper, starts the activities and services the app asks for, then prints the visible screen,
 * the notifications and the log, and writes a PNG of the screen to target/.
 * Run through tools/start.sh; not part of the test suite (its name ends in neither Test nor Tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The services started and running (the system destroys one that stops itself). */
    private static final List<ServiceController<?>> SERVICES = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The back end starts and the settings point at it before the providers are created, in
        // the same order AppRule uses.
        backend.Backend backend = StandIns.start(app);
        device(app);
        StandIns.createProviders(app);
        // An empty start.component means the first activity that resolves MAIN/LAUNCHER in the
        // app's own package. That intent is kept, so the activity receives the same action and
        // category.
        String name = System.getProperty("start.component", "");
        Intent intent = new Intent();
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
            intent = main;
        }
        intent.setClassName(app, name);
        // start.extras holds pairs such as "mode=demo;count:i=3". Each pair is split at its first
        // '=', so a value may itself contain '=', and a pair without '=' is skipped.
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            if (!pair.contains("=")) continue;
            putExtra(intent, pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        System.out.println("== start " + name + " " + intent.getExtras());
        Activity top = start(app, Class.forName(name), intent);
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        // The loop runs seconds times 10 rounds of 100 ms of looper time; the default of 3 gives
        // 30 rounds, 3 seconds on the looper clock.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            top = startPending(app, top);
            // The loop iterates over a copy because destroyed services are removed from SERVICES
            // inside it. destroy returns the controller, which is what remove receives.
            for (ServiceController<?> service : new ArrayList<>(SERVICES)) {
                if (shadowOf(service.get()).isStoppedBySelf()) SERVICES.remove(service.destroy());
            }
            Thread.sleep(25); // background threads (HTTP to the back end) get real time: 4x real speed
        }
        printScreen(app, top);
        System.out.println("== back end " + backend.dump());
    }

    /** The device Robolectric plays: one back camera (flash, autofocus, zoom x4), 4 GB of memory, 85 % battery, LTE. */
    private static void device(Application app) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(camera).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4F);
        shadowOf(camera).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AF_MODE_AUTO});
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", camera);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // "level" and "scale" are the keys behind EXTRA_LEVEL and EXTRA_SCALE, giving 85 of 100.
        // The network type is reported through TelephonyManager as LTE.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 85).putExtra("scale", 100));
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    private static void putExtra(Intent intent, String key, String value) {
        // A suffix picks the extra's type and is cut from the key: "count:i" with "3" puts the int
        // 3 under "count". ":b" and ":l" give a boolean and a long, and any other key gets a
        // string.
        if (key.endsWith(":b")) intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
        else if (key.endsWith(":i")) intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
        else if (key.endsWith(":l")) intent.putExtra(key.substring(0, key.length() - 2), Long.parseLong(value));
        else intent.putExtra(key, value);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Application app, Class<?> cls, Intent intent) throws Exception {
        // setup runs the activity through its whole create-to-visible lifecycle, and the activity
        // becomes the new top.
        if (Activity.class.isAssignableFrom(cls)) {
            return Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
        } else if (Service.class.isAssignableFrom(cls)) {
            // A service intent with no action gets the action of the first filter declared for the
            // component; later filters see the action already set and leave it.
            for (android.content.IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(intent.getComponent())) {
                if (intent.getAction() == null) intent.setAction(filter.getAction(0)); // as the system delivers it
            }
            SERVICES.add(Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1));
        } // a provider was created at process start
        // A service or any other component yields null. startPending assigns top only for
        // activities, but the first start in start() leaves top null when it starts a service.
        return null;
    }

    /** Starts what the app asked the system to start: activities on top, services. */
    private static Activity startPending(Application app, Activity top) throws Exception {
        Intent next;
        // Only components of the app's own package are started; intents for other packages are
        // drained and dropped.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("== service " + next);
                start(app, Class.forName(next.getComponent().getClassName()), next);
            }
        }
        // The next activity is taken from the application first and then from the top activity,
        // since either one may hold the recorded start.
        while ((next = nextActivity(app, top)) != null) {
            System.out.println("== activity " + next);
            // A permission request arrives as a started activity with this action and is answered
            // as if the user granted everything. The permissions are granted, and a result array
            // of zeros is passed, 0 being PERMISSION_GRANTED.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) && top != null) {
                // the user grants what the app asks for
                ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                top = start(app, Class.forName(next.getComponent().getClassName()), next);
            }
        }
        return top;
    }

    private static Intent nextActivity(Application app, Activity top) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // The top activity's record is checked only when the application has none. With no top,
        // the application's answer, possibly null, is returned.
        return next != null || top == null ? next : shadowOf(top).getNextStartedActivity();
    }

    private static void printScreen(Application app, Activity top) throws Exception {
        System.out.println("== screen" + (top == null ? " (no activity)" : " " + top.getClass().getName()
                + (top.isFinishing() ? " (finishing)" : "")));
        // A finishing top activity is still printed and drawn, and it is marked as finishing in
        // the header.
        View root = top == null ? null : top.getWindow().getDecorView();
        if (root != null) print(root, "  ");
        // Only the latest dialog is considered, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("== dialog");
            print(dialogRoot, "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            System.out.println("== notification " + n.getId() + " " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log type indexes the letter string, clamped at 7 so a higher value stays within
            // it.
            System.out.println("  " + "??VDIWEA".charAt(Math.min(item.type, 7)) + "/" + item.tag + ": " + item.msg
                    + (item.throwable != null ? " " + item.throwable : ""));
        }
        // Without an activity or a showing dialog there is nothing to draw, so no PNG is written.
        if (root == null && dialogRoot == null) return;
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View view : new View[] {root, dialogRoot}) {
            if (view == null) continue;
            // The screen is 480 by 800. The root is measured to exactly that size, and a dialog to
            // exactly 440 wide and at most 800 high.
            int w = view == root ? 480 : 440;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, view == root ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            canvas.save();
            // Each view is centred: a 440 by 300 dialog is offset by 20 and 250, while the root,
            // which fills the bitmap, gets no offset.
            canvas.translate((480 - view.getMeasuredWidth()) / 2f, (800 - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // The file is named after the top activity's simple name, or "dialog" when there is no
        // activity, and it replaces any earlier file of that name.
        File out = new File("target/start-" + (top != null ? top.getClass().getSimpleName() : "dialog") + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== png " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? idName(view) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view is printed only if it has a resource id or non-empty text. Its children are
        // always walked, so unprinted containers still indent their children one level deeper.
        if (id != null || (text != null && text.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            // An id without a resource entry throws here and is then treated as no id.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
