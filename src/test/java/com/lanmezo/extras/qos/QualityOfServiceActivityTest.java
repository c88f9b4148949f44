/*
 * Drives QualityOfServiceActivity and AuditService together under Robolectric. device() fakes the
 * hardware the audit measures, and grant() gives the runtime permissions. The Start button makes
 * the activity request AuditService, which start() and started() then build and run by hand, as
 * the system would, until the network step is DONE. AuditService.lastAudit is the shared Audit the
 * tests observe, and idling the main looper for 35 seconds lets the timed steps, including the
 * loopback call, finish. The cases are a full run with its posted results and share menu, a
 * restart from the refresh menu, and a denied permission followed by an abort from the
 * notification.
 */
package com.lanmezo.extras.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.host.AppRule;

import java.time.Duration;

import net.rtccloud.sdk.Rtcc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;

import qos.audit.core.model.Audit;

@RunWith(RobolectricTestRunner.class)
public class QualityOfServiceActivityTest {

    @Rule
    public final AppRule host = new AppRule();

    /** One back camera (flash, zoom x4, autofocus), 3 GB of memory, an 80 % battery, Wi-Fi. */
    private void device() {
        // The audit's camera step reads these values back; the zoom of 4 is what the screen shows
        // as "Zoom x4".
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(camera).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4F);
        shadowOf(camera).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AF_MODE_AUTO});
        shadowOf(host.app.getSystemService(CameraManager.class)).addCamera("0", camera);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 bytes is 3 GB, shown on screen as "3 GB".
        memory.totalMem = 3L << 30;
        shadowOf(host.app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // A sticky broadcast stays available to later receivers, so the audit reads level 80 of
        // scale 100, an 80 % battery, whenever it registers.
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void grant() {
        // These are the three permissions the Start button asks for; the denial case passes three
        // results to match.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** Taps Start and starts the service the screen asks for, as the system does. */
    private ServiceController<AuditService> start(Activity activity) {
        // The click only requests the service; nothing runs until started() builds it from the
        // recorded intent.
        activity.findViewById(R.id.start_button).performClick();
        return started();
    }

    private ServiceController<AuditService> started() {
        // The service is built from the intent the activity sent, so it gets the same action and
        // extras it would get from the system.
        ServiceController<AuditService> service = Robolectric.buildService(AuditService.class,
                shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1);
        // The condition reads AuditService.lastAudit, so the service must have created its audit
        // by the time startCommand returns.
        host.await(() -> AuditService.lastAudit.network.status == Audit.Status.DONE);
        return service;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void auditRunsToDonePostsItsResultsAndSharesTheirUrl() {
        device();
        grant();
        // Sharing starts an ACTION_CHOOSER intent, and a chooser activity with a matching DEFAULT
        // filter is registered so that intent has an activity to resolve to.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(chooser, choose);

        try (ActivityController<QualityOfServiceActivity> controller = Robolectric.buildActivity(QualityOfServiceActivity.class).setup()) {
            QualityOfServiceActivity activity = controller.get();
            ServiceController<AuditService> service = start(activity);
            Audit audit = AuditService.lastAudit;
            // 35 seconds of looper time lets the remaining timed steps run. The audit then becomes
            // DONE only once the back end answers from another thread, hence the await.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
            host.await(() -> audit.status == Audit.Status.DONE);

            // A finished audit stops its own service; the system would then destroy it.
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertEquals(View.GONE, activity.findViewById(R.id.root_start).getVisibility());
            assertEquals("3 GB", text(activity, R.id.universal_extras_quality_hardware_ram));
            assertEquals("Battery 80%", text(activity, R.id.universal_extras_quality_hardware_battery));
            assertEquals("Zoom x4", text(activity, R.id.universal_extras_quality_camera_zoom));
            assertEquals("WiFi", text(activity, R.id.universal_extras_quality_network_type));
            // 60 samples of the loopback call, its quality from the frames the local view sent
            assertEquals(60, audit.call.samples.size());
            assertEquals(Audit.Result.SUCCESS, audit.call.result());
            // The first posted audit's id forms the results URL: the back end's URL, then
            // "v2/audits/", then that id.
            JsonObject posted = host.backend.list("audits").get(0);
            assertEquals(host.backend.url() + "v2/audits/" + posted.get("id").getAsString(), audit.results.url);
            JsonObject figures = posted.getAsJsonObject("attributes");
            // The posted attributes carry the measured figures, here the 80 % battery, and the
            // overall result by its enum name.
            assertEquals(80, figures.getAsJsonObject("hardware").get("batteryLevel").getAsInt());
            assertEquals(audit.results.result().name(), figures.get("result").getAsString());

            shadowOf(activity).clickMenuItem(R.id.menu_item_share);
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            // The chooser wraps the actual send intent in EXTRA_INITIAL_INTENTS, and its text is
            // the results URL.
            Intent send = (Intent) share.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals(audit.results.url, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void restartOfAFinishedAuditShowsTheFinishedStepsAgain() {
        device();
        grant();
        try (ActivityController<QualityOfServiceActivity> controller = Robolectric.buildActivity(QualityOfServiceActivity.class).setup()) {
            QualityOfServiceActivity activity = controller.get();
            ServiceController<AuditService> service = start(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
            host.await(() -> AuditService.lastAudit.status == Audit.Status.DONE);
            // The finished service is destroyed, as the system would do after it stopped itself,
            // before refresh asks for a new one.
            service.destroy();

            // Refresh requests a new AuditService, which started() builds and runs. Once the new
            // run is DONE, the result views of hardware, camera and network must be visible again
            // with their figures.
            shadowOf(activity).clickMenuItem(R.id.menu_item_refresh);
            started();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
            host.await(() -> AuditService.lastAudit.status == Audit.Status.DONE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.universal_extras_quality_hardware_results).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.universal_extras_quality_camera_results).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.universal_extras_quality_network_results).getVisibility());
            assertEquals("3 GB", text(activity, R.id.universal_extras_quality_hardware_ram));
            assertEquals("Zoom x4", text(activity, R.id.universal_extras_quality_camera_zoom));
            assertEquals("WiFi", text(activity, R.id.universal_extras_quality_network_type));
        }
    }

    @Test
    public void deniedCameraKeepsTheStartScreenAndStopAbortsTheAudit() {
        device();
        try (ActivityController<QualityOfServiceActivity> controller = Robolectric.buildActivity(QualityOfServiceActivity.class).setup()) {
            QualityOfServiceActivity activity = controller.get();
            // No permission is granted yet, so the click asks for the permissions instead of
            // starting the service.
            activity.findViewById(R.id.start_button).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // Each of the three results is -1, PERMISSION_DENIED. The activity then opens a
            // settings screen, and cancelling it leaves no service requested and the start screen
            // visible.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1, -1});
            Intent settings = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(host.app).getNextStartedService());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.root_start).getVisibility());

            // With the permissions granted, Start runs the audit, and three seconds of looper time
            // reach the call step while it is still ACTIVE.
            grant();
            ServiceController<AuditService> service = start(activity);
            Audit audit = AuditService.lastAudit;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(Audit.Status.ACTIVE, audit.call.status);

            NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
            try {
                // The first action of the first notification stops the audit, and sending its
                // PendingIntent aborts both the audit and its call step. A CanceledException is
                // turned into a test failure.
                shadowOf(notifications).getAllNotifications().get(0).actions[0].actionIntent.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
            // Idling delivers the stop and the screen updates that follow: the active-call view is
            // hidden, the failure avatar is shown and the refresh item is offered again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Audit.Status.ABORTED, audit.status);
            assertEquals(Audit.Status.ABORTED, audit.call.status);
            assertEquals(View.GONE, activity.findViewById(R.id.universal_extras_quality_call_active).getVisibility());
            assertEquals(R.drawable.universal_extras_qos_avatar_failure,
                    shadowOf(activity.findViewById(R.id.universal_extras_quality_call_avatar).getBackground()).getCreatedFromResId());
            assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_refresh).isVisible());
            assertTrue(shadowOf(service.get()).isStoppedBySelf());

            // the system destroys the stopped service: the test call is hung up, the SDK disconnected
            service.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Rtcc.Status.IDLE, Rtcc.instance().status());
            // The aborted audit is never posted, so the back end lists no audits.
            assertTrue(host.backend.list("audits").isEmpty());
        }
    }
}
