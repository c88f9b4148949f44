/*
 * Holds the shared state of an AR scene and reacts to its touches and frame updates. Peek touches
 * go first to the transformation system and then to the gesture detector. Each onUpdate maps the
 * ARCore camera to an ArTracking and sends an AR_TRACKING event only when tracking or its reason
 * changed. It also asks MeasureManager to send anchors once moves are pending and ONE_SECOND_MS
 * has passed since its last sync. A static helper requests the camera permission, and a static
 * single-thread executor serves the photo-saving path.
 */
package app.ar.scene;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.extras.ar.ArActivity;
import com.lanmezo.universal.ar.ArTracking;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.permission.PermissionsActivity;

import sdk.core.internal.logging.LogChannel;

import universal.di.UniversalSdk;
import app.events.ArEventFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class ArSceneController implements Scene.OnPeekTouchListener, TapListener.TapTarget, Scene.OnUpdateListener
{
    /**
     * Shared with ThrowableLogger and ViewLoadErrorLogger, which log loading failures through it.
     */
    public final static LogChannel logger = LogChannel.create("Ar", "Ar");

    public boolean arReady;
    public boolean sceneReady;

     /**
      * Filled by SphereMarkerSetup, which sets the renderable references with compareAndSet from
      * null, so a later build doesn't replace one already set.
      */
     public final AtomicReference<Material> materialRef = new AtomicReference();
     public final AtomicReference<Renderable> sphereRenderableRef = new AtomicReference();
     public final AtomicReference<Renderable> cylinderRenderableRef = new AtomicReference();

     /**
      * Dereferenced without null checks in onUpdate and onPeekTouch, as is transformationSystem,
      * so all must be assigned before the scene delivers touches or updates.
      */
     public ArSceneView     sceneView;
     public GestureDetector gestureDetector;
     /** Receives the touches on transformable nodes. */
     public TransformationSystem transformationSystem;

     public boolean paused = false;
     public final MeasureManager measures = new MeasureManager();
     /** Set by ArActivity.onResume: ARCore install asked for, session creation failed, view resumed. */
     public boolean installRequested;
     public boolean sessionFailed;
     public boolean resumed;

     /**
      * Last tracking sent as an event; null until the first onUpdate, which therefore always sends
      * one.
      */
     public ArTracking lastTracking;

    public WeakReference<ArActivity> activityRef = new WeakReference<>(null);

    /**
     * Asks for the camera permission when it is not granted yet; on denial a toast is shown and,
     * if requested, the application settings are opened.
     */
    public static void requestCameraPermission(final Activity activity)
    {
        // Already granted: no request is made and neither callback runs.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            return;

        PermissionsActivity.request(activity, new PermissionsActivity.Callback()
        {
            // Held weakly so the pending request doesn't keep the activity alive; onDenied quits
            // if it was collected or is finishing.
            public final WeakReference<Activity> activityRef = new WeakReference<>(activity);

            @Override
            public void onDenied(final boolean openSettings)
            {
                final Activity host = activityRef.get();
                if (host == null || host.isFinishing())
                    return;

                final LogChannel sdkLogger = UniversalSdk.TAG;
                //noinspection ConstantConditions
                if (sdkLogger.warnEnabled)
                    Log.w(sdkLogger.tag, "Required permissions denied!");

                Toast.makeText(host, host.getText(R.string.universal_permissions_required_to_start), Toast.LENGTH_SHORT).show();
                if (openSettings)
                {
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A package URI makes the settings screen open on this app's details.
                    intent.setData(Uri.fromParts("package", host.getPackageName(), null));
                    host.startActivity(intent);
                }
            }

            @Override
            public void onGranted()
            {
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onPeekTouch (HitTestResult result, MotionEvent event)
    {
        transformationSystem.onTouch(result, event);
        // A down that hits a node goes only to the transformation system;
        // every other event also reaches the gesture detector.
        if (result.getNode() == null || event.getAction() != MotionEvent.ACTION_DOWN)
            gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onUpdate (FrameTime frameTime)
    {
        final Session session = sceneView.getSession();
        final Frame frame = sceneView.getArFrame();
        // Without a frame the camera is null, which the mapper reads as not tracking with a null
        // reason.
        final Camera camera = frame != null ? frame.getCamera() : null;

        // A new ArTracking is built only when none exists yet or a field differs; e.g. tracking
        // true with reason null on two frames reuses the old object.
        ArTracking lastTracking = this.lastTracking == null || this.lastTracking.tracking != ArTrackingMapper.isTracking(camera) || this.lastTracking.reason != ArTrackingMapper.getTrackingReason(camera)
                ? new ArTracking(ArTrackingMapper.isTracking(camera), ArTrackingMapper.getTrackingReason(camera))
                : this.lastTracking;

        // Reference comparison, true only when a new object was built above.
        if (this.lastTracking != lastTracking)
        {
            this.lastTracking = lastTracking;
            DataChannelAction.AR_TRACKING.send(ArEventFactory.create(ArTracking.class, lastTracking));
        }

        // pending node moves are flushed at most once per update interval
        if (session != null && frame != null && measures.dirty.get())
        {
            // With lastSyncTime T, a frame before T + ONE_SECOND_MS skips the send and leaves
            // dirty set, so the check repeats on later frames until the interval has passed.
            if (SystemClock.elapsedRealtime() - measures.lastSyncTime >= MeasureManager.ONE_SECOND_MS)
            {
                measures.sendAnchors();
            }
        }
    }

    /**
     * One background thread, so the PhotoSaveTask runs that PixelCopyResultListener submits
     * execute one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
