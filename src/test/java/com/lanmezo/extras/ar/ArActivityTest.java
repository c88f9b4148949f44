/*
 * Runs the AR screen inside a simulated direct call. openDuringCall prepares the device, the call
 * and the context, and lets the bridge start ArActivity. The tests then act through screen taps,
 * agent messages and the call button bar. Results are read back as the UTF-8 strings the agent
 * peer received, in order, or from the backend's upload records. Main-looper time moves only
 * through idle, so throttled and delayed work is stepped explicitly. Video frames come from the
 * capture helper's own looper, which must be driven separately and must stop when the screen
 * closes.
 */
package com.lanmezo.extras.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.SimulatedWorld;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.sceneform.ArSceneView;
import com.google.gson.JsonObject;
import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.host.AppRule;
import com.lanmezo.universal.ar.ArConfig;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.internal.view.CallButtonImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.ar.scene.ArSceneController;
import app.ar.upload.UnitSystem;
import app.model.ArContext;
import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Jni;
import net.rtccloud.sdk.RemotePeer;
import universal.di.UniversalSdk;

/** Job 5: during a call, the AR screen opened through the bridge measures the floor and uploads photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArActivityTest {

    @Rule
    public final AppRule host = new AppRule();

    /**
     * These fields are set by openDuringCall and shared by the helpers. A test that closes the
     * controller itself sets it to null so the After hook does not close it again.
     */
    private RemotePeer agent;
    private ArContext context;
    private ActivityController<ArActivity> controller;
    private ArSceneView view;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.close();
        }
    }

    @Test
    public void measuresTheFloorReportsTrackingAndUploadsTheRemotePhoto() throws Exception {
        ArActivity activity = openDuringCall(null);
        // on start: started, tracking, and the (empty) anchors once
        assertEquals(Arrays.asList("@AR_STARTED@", "@AR_TRACKING@{\"tracking\":true}", "@AR_ANCHORS@[]"), messages());
        // the AR view is the call's video
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms let the scene render and the capture looper pass frames on,
            // after which the call reports a non-zero local quality indicator.
            idle(50);
            shadowOf(activity.captureHelper.handler.getLooper()).idle();
        }
        assertTrue(Jni.nGetCallQualityIndicator().local > 0);
        // Taps at 50% and 70% of the width, 80% down the view, place a measure on the floor plane
        // 1.4 m below the camera, labelled 64 cm in the default unit.
        tap(0.5f, 0.8f);
        tap(0.7f, 0.8f);
        // The three start messages plus one anchors update per tap make five. The last update
        // lists the first point at x 0 and y near -1.39.
        assertEquals(5, messages().size());
        assertTrue(messages().get(4).startsWith("@AR_ANCHORS@[{\"x\":0.0,\"y\":-1.39"));
        assertEquals("64 cm", activity.arController.measures.anchors.getLast().startMarker.label.lastText);
        writePng(activity.getWindow().getDecorView(), new File("target/ar-activity.png"));

        // Losing tracking and regaining it each send one tracking message; the loss message
        // carries its reason.
        SimulatedWorld.setTrackingFailure(TrackingFailureReason.INSUFFICIENT_LIGHT);
        idle(100);
        SimulatedWorld.setTrackingFailure(TrackingFailureReason.NONE);
        idle(100);
        assertEquals(Arrays.asList("@AR_TRACKING@{\"reason\":\"INSUFFICIENT_LIGHT\",\"tracking\":false}",
                "@AR_TRACKING@{\"tracking\":true}"), messages().subList(5, 7));

        // Clearing the peer's list makes the save result message index 0.
        agent.received.clear();
        JsonObject upload = capturePhoto(activity);
        assertEquals("@AR_SAVED@{\"id\":\"1\",\"success\":true}", messages().get(0));
        assertEquals("measure", upload.get("origin").getAsString());
        assertEquals("case-1", upload.get("case-id").getAsString());
        // The upload carries the origin, the case from the reference, the location set in
        // openDuringCall and the measure points; the second point's x is about 0.635 m.
        assertEquals(45.1, upload.get("latitude").getAsDouble(), 0);
        assertEquals(6.2, upload.get("longitude").getAsDouble(), 0);
        assertEquals(0.63546103, upload.getAsJsonArray("measures").get(1).getAsJsonObject().get("x").getAsDouble(), 1e-6);

        // Undo removes the last point and leaves one. A handled long Back then clears the rest and
        // sends an empty anchors list, the third message since the clear.
        agent.send("@AR_UNDO@");
        assertEquals(1, activity.arController.measures.anchors.size());
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("@AR_ANCHORS@[]", messages().get(2));

        // The call is taken before the hangup so its status can still be read after it ends.
        Call call = agent.call();
        // Mute toggles both the call's microphone and the button's selected state; the second
        // click turns both back off.
        View mute = click(activity, CallButton.AUDIO_MUTE_MIC);
        assertTrue(call.audio.microphoneMuted && mute.isSelected());
        click(activity, CallButton.AUDIO_MUTE_MIC);
        assertFalse(call.audio.microphoneMuted || mute.isSelected());
        click(activity, CallButton.HANGUP);
        assertEquals(Call.Status.ENDED, call.status);
        assertTrue(activity.isFinishing());
        // The producer thread is read before close; once the screen closes it must end within five
        // seconds.
        Thread producer = activity.captureHelper.handler.getLooper().getThread();
        controller.close();
        controller = null;
        producer.join(5000);
        assertFalse(producer.isAlive());
    }

    @Test
    public void aDraggedPointIsSentOnceTheSecondSinceTheLastSendHasPassed() {
        // One tap places a point. A drag of five 20 px moves then ends 100 px to the right of it.
        openDuringCall(null);
        tap(0.5f, 0.8f);
        int sent = messages().size();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * 0.5f;
        float y = view.getHeight() * 0.8f;
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            touch(t, MotionEvent.ACTION_MOVE, x + 20 * i, y);
        }
        touch(t, MotionEvent.ACTION_UP, x + 100, y);
        // About 500 ms after the release nothing has been sent. By about 1000 ms one anchors
        // update with the dragged position has gone out, and two more seconds add nothing, so the
        // drag is sent only once.
        idle(500);
        assertEquals(sent, messages().size());
        idle(500);
        assertEquals(sent + 1, messages().size());
        assertTrue(messages().get(sent).startsWith("@AR_ANCHORS@[{\"x\":0.99"));
        idle(2000);
        assertEquals(sent + 1, messages().size());
    }

    @Test
    public void distancesFollowTheCallsUnitAndTheLocale() {
        ArConfig imperial = new ArConfig();
        imperial.unit = UnitSystem.IMPERIAL;
        // The imperial unit in the ArConfig changes only the display, so the same pair of taps is
        // now labelled 2 ft 1 in.
        ArActivity activity = openDuringCall(imperial);
        tap(0.5f, 0.8f);
        tap(0.7f, 0.8f);
        assertEquals("2 ft 1 in", activity.arController.measures.anchors.getLast().startMarker.label.lastText);
        // format rounds to whole inches (0.2 m gives 8 in) and uses the locale's decimal separator
        // (1.5 m in France gives 1,50 m).
        assertEquals("8 in", UnitSystem.IMPERIAL.format(Locale.US, 0.2));
        assertEquals("1,50 m", UnitSystem.METRIC.format(Locale.FRANCE, 1.5));
        // @AR_CLOSE@ from the agent finishes the screen.
        agent.send("@AR_CLOSE@");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSavesAndEmptyUndoAreReported() throws Exception {
        ArActivity activity = openDuringCall(null);
        agent.received.clear();
        // Back on no point still sends the (empty) list; a long Back sends nothing and is not handled.
        activity.onBackPressed();
        assertFalse(activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("@AR_ANCHORS@[]"), messages());
        // A tap while tracking is lost places nothing.
        SimulatedWorld.setTrackingFailure(TrackingFailureReason.EXCESSIVE_MOTION);
        tap(0.5f, 0.8f);
        assertEquals(0, activity.arController.measures.anchors.size());

        agent.received.clear();
        // An unknown save key and a missing one both fail: the agent gets success false with no id
        // twice, and no upload record is stored.
        context.config.saveKey = "unknown";
        capturePhoto(activity);
        context.config.saveKey = null;
        capturePhoto(activity);
        assertEquals(Arrays.asList("@AR_SAVED@{\"success\":false}", "@AR_SAVED@{\"success\":false}"), messages());
        assertEquals(0, host.backend.list("upload-pictures").size());
    }

    /**
     * An ARCore device with a floor 1.4 m below the camera, in a direct call to an agent, whose
     * reference gives a case and a save key, and a location; then the bridge opens the AR screen.
     */
    private ArActivity openDuringCall(ArConfig arConfig) {
        // The camera permission, the AR system feature and an installed AR services package are
        // all set up before the call begins.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(host.app.getPackageManager()).setSystemFeature(SimulatedWorld.AR_FEATURE, true);
        PackageInfo arcore = new PackageInfo();
        arcore.packageName = SimulatedWorld.ARCORE_PACKAGE;
        arcore.setLongVersionCode(1);
        shadowOf(host.app.getPackageManager()).installPackage(arcore);
        // A horizontal plane 10 by 10, 1.4 m below the origin, is what taps hit in every test.
        SimulatedWorld.addPlane(Plane.Type.HORIZONTAL_UPWARD_FACING, Pose.makeTranslation(0, -1.4f, 0), 10, 10);
        // The case id and save key given here end up in the upload record, as the first test
        // checks.
        agent = host.directCall("\"caseId\":\"case-1\",\"config\":{\"saveKey\":\"key-1\"},");
        context = ArContext.current();
        // A null arConfig keeps the default unit, which shows centimetres.
        context.config.settings.arConfig = arConfig;
        context.session.location = new Location("gps");
        context.session.location.setLatitude(45.1);
        context.session.location.setLongitude(6.2);

        // The bridge starts the AR screen from a plain activity; the intent it fires is taken from
        // the shadow and used to build and set up ArActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UniversalSdk.instance.arBridgeLoader.startActivity(caller);
        controller = Robolectric.buildActivity(ArActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        view = controller.get().findViewById(R.id.universal_ar_scene_view);
        // 1.5 s of main-looper time lets the session start and send the three start messages.
        idle(1500);
        return controller.get();
    }

    /** The agent asks for a photo: the copy, the save task and the upload run; the stored upload. */
    private JsonObject capturePhoto(ArActivity activity) throws Exception {
        // The message count before the request shows when the save result has arrived.
        int saved = messages().size();
        // The host's screenshots of one window share a renderer, so no video frame may be copied
        // on the producer thread while the photo is copied on this one.
        ShadowLooper producer = shadowOf(activity.captureHelper.handler.getLooper());
        // Pausing the capture looper holds its queued frames while the photo request runs on the
        // main looper. The frames run only after the main looper has idled, and then the looper
        // resumes.
        producer.pause();
        agent.send("@AR_CAPTURE_PHOTO@");
        idle(10);
        producer.idle();
        producer.unPause();
        // The test waits on an empty task submitted to the scene executor, then polls for a new
        // message, before it reads the uploads.
        ArSceneController.executor.submit(() -> { }).get();
        host.await(() -> messages().size() > saved);
        int uploads = host.backend.list("upload-pictures").size();
        // Returns null when nothing was uploaded, as in the failed-save test; otherwise it returns
        // the attributes of the latest upload.
        return uploads == 0 ? null : host.backend.list("upload-pictures").get(uploads - 1).getAsJsonObject("attributes");
    }

    private List<String> messages() {
        List<String> list = new ArrayList<>();
        // Each raw message is decoded as UTF-8. The list is rebuilt on every call, so it shows
        // everything received since the last clear.
        for (byte[] message : agent.received) {
            list.add(new String(message, StandardCharsets.UTF_8));
        }
        return list;
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are fractions of the scene view's size, and down and up share one down time,
        // so the view sees a single tap.
        touch(t, MotionEvent.ACTION_DOWN, view.getWidth() * x, view.getHeight() * y);
        touch(t, MotionEvent.ACTION_UP, view.getWidth() * x, view.getHeight() * y);
    }

    private void touch(long downTime, int action, float x, float y) {
        // Each event is stamped with the current uptime and followed by 20 ms of main-looper time.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
        idle(20);
    }

    private static View click(Activity activity, CallButton button) {
        CallButtonBar bar = activity.findViewById(R.id.universal_call_local_bar);
        View clicked = null;
        // Every button in the local bar that matches the requested CallButton is clicked; null is
        // returned if none matches.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((CallButtonImageView) bar.getChildAt(i)).button == button) {
                clicked = bar.getChildAt(i);
                clicked.performClick();
            }
        }
        idle(100);
        return clicked;
    }

    private static void idle(long millis) {
        // idleFor also advances the main looper's clock, so delayed tasks due within the given
        // time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void writePng(View root, File file) throws Exception {
        // The decor view is drawn at its current size, so it must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
