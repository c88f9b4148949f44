/*
 * Runs the full-screen AR measuring screen during a call. onCreate builds the Sceneform scene and
 * hands it to the shared ArSceneController. onResume creates and configures the ARCore session,
 * first asking for camera permission and ARCore installation, and onPause and onDestroy pause and
 * release it. onStart and onStop pair up registration of the orientation sensors, the Rtcc event
 * bus and the call-step listener, and attach or detach the frame producer on the call's video
 * marker. Data-channel actions from the call and local call-button clicks drive undo, clear, photo
 * capture and closing, while several key events re-show the call button bar and restart its
 * auto-hide timer.
 */
package com.lanmezo.extras.ar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.PixelCopy;
import android.view.WindowManager;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Sun;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Light;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.PlaneRenderer;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.ar.ArConfig;
import com.lanmezo.universal.ar.ArPopup;
import com.lanmezo.universal.ar.ArPosition;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.ui.NetworkLostDialog;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import app.ar.scene.ArFrameProducer;
import app.ar.scene.ArPositionArrayFactory;
import app.ar.scene.ArSceneController;
import app.ar.scene.ArUtils;
import app.ar.scene.DistanceLabel;
import app.ar.scene.MaterialConfigurer;
import app.ar.scene.MeasureManager;
import app.ar.scene.NoOpSelectionVisualizer;
import app.ar.scene.OrientationSensor;
import app.ar.scene.PhotoSaveRequest;
import app.ar.scene.PixelCopyResultListener;
import app.ar.scene.SphereMarkerSetup;
import app.ar.scene.TapListener;
import app.ar.scene.ThrowableLogger;
import app.ar.scene.Vector3ToArPosition;
import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;
import app.model.ArContext;
import app.call.step.CallStep;
import app.fullscreen.SystemUiController;
import app.ar.upload.UnitSystem;
import app.util.Utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.Collections;

import sdk.internal.core.MarkerNode;
import media.sdk.core.bus.Subscribe;
import sdk.core.internal.logging.LogChannel;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.call.StatusEvent;

/**
 * The three listener roles bring call-step callbacks, system-UI visibility changes and call-button
 * clicks into this activity; the button bar and auto-hide controller get it in onCreate and the
 * call step in onStart.
 */
public class ArActivity extends AppCompatActivity implements CallStep.CallListener,
    SystemUiController.VisibilityListener, CallButtonBar.Listener {

  /**
   * Read once when the activity is constructed; it selects the auto-hide controller's flags and
   * decides whether hiding may remove the call button bar.
   */
  public final boolean hasTouchscreen = UniversalSdk.instance.context.getPackageManager().hasSystemFeature(
      PackageManager.FEATURE_TOUCHSCREEN);

  /**
   * Holds the scene view, the resumed, sessionFailed and installRequested flags, and the measures,
   * all shared by the lifecycle callbacks below; it reaches this activity only through a weak
   * reference.
   */
  public final ArSceneController arController = new ArSceneController();
  /**
   * Created in onCreate after the scene view exists, attached to an active call video marker in
   * onStart, and its handler thread receives PixelCopy results until onDestroy quits it.
   */
  public ArFrameProducer captureHelper;
  /**
   * Listens to the accelerometer and magnetic field only between onStart and onStop, and is also
   * handed to the frame producer.
   */
  public OrientationSensor motionSensors;
  public CallButtonBar callButtonBar;
  public SystemUiController autoHideController;

  /**
   * Picks the distance unit from the AR configuration of the current call step, metric by default.
   */
  public final void applyUnitPreference() {
    // DistanceLabel.unitSystem is static, so this choice applies to every distance label. It falls back
    // to metric when the current step is not a call step or has no AR config.
    Step step = UniversalSdk.instance.scenarios.currentStep();
    if (step instanceof CallStep) {
      ArConfig arConfig = ((CallStep) step).context.config.settings.arConfig;
      DistanceLabel.unitSystem = (arConfig != null) ? arConfig.unit : UnitSystem.METRIC;
    } else {
      DistanceLabel.unitSystem = UnitSystem.METRIC;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Below Android N the activity closes before anything is set up, so onDestroy has to
    // null-check the scene view, weak reference and producer.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      finish();
      return;
    }

    applyUnitPreference();
    // keep the screen on
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Touch and non-touch devices pass different flag values; the controller reports visibility
    // back through onVisibilityChanged.
    int flags = hasTouchscreen ? 3 : 1;
    autoHideController = new SystemUiController(this, flags, 0, this);
    ArRequestFactory.applyFullscreen(this);

    ArUtils.checkArCoreAvailability(this);

    setContentView(R.layout.universal_extras_ar_activity);
    ArSceneView sceneView = findViewById(R.id.universal_ar_scene_view);
    ArSceneController controller = arController;
    // The weak reference lets the controller request permissions and installs, and finish the
    // activity, without keeping a closed activity alive; onDestroy clears it.
    controller.activityRef = new WeakReference<>(this);
    controller.sceneView = sceneView;
    // Distance text is formatted with the device locale.
    controller.measures.locale = Utils.locale(this);
    // The marker material is built asynchronously, so SphereMarkerSetup only runs once it is
    // ready; a failure is passed to ThrowableLogger.
    MaterialFactory.makeOpaqueWithColor(this,
        new Color(ContextCompat.getColor(sceneView.getContext(), R.color.universal_extras_ar_models)))
        .thenAccept(new SphereMarkerSetup(controller, sceneView)).exceptionally(ThrowableLogger.INSTANCE);
    // Detected planes get the configured color once their material loads and receive no shadows.
    PlaneRenderer planeRenderer = sceneView.getPlaneRenderer();
    Color planeColor = new Color(ContextCompat.getColor(sceneView.getContext(), R.color.universal_extras_ar_planes));
    planeRenderer.setShadowReceiver(false);
    planeRenderer.getMaterial().thenAccept(new MaterialConfigurer(planeColor));
    // The scene's sunlight may be null; it is aimed straight down, and only a Sun gets a white
    // directional light with shadow casting turned off.
    Node sunlight = sceneView.getScene().getSunlight();
    if (sunlight != null) {
      sunlight.setLookDirection(Vector3.down());
      if (sunlight instanceof Sun) {
        sunlight.setLight(Light.builder(Light.Type.DIRECTIONAL).setColor(new Color(android.graphics.Color.WHITE))
            .setShadowCastingEnabled(false).build());
      }
    }
    controller.transformationSystem = new TransformationSystem(getResources().getDisplayMetrics(),
        new NoOpSelectionVisualizer());
    // Taps go through the gesture detector to TapListener, while the controller itself peeks at
    // every touch and receives each scene update.
    controller.gestureDetector = new GestureDetector(this, new TapListener(controller));
    sceneView.getScene().addOnPeekTouchListener(controller);
    sceneView.getScene().addOnUpdateListener(controller);
    // Asked for here so the prompt can appear early; onResume checks the permission again before
    // creating a session.
    ArSceneController.requestCameraPermission(this);

    // The sensors must exist before the producer, which takes them as a constructor argument.
    motionSensors = new OrientationSensor(this);
    captureHelper = new ArFrameProducer(sceneView, motionSensors);

    callButtonBar = findViewById(R.id.universal_call_local_bar);
    ArContext arContext = ArContext.current();
    // The bar is built only when an AR context exists, but the click listener is set either way.
    if (arContext != null) {
      callButtonBar.build(arContext, false);
    }
    callButtonBar.setOnCallButtonClickListener(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onResume() {
    super.onResume();
    ArSceneController controller = arController;
    // Breaking out of this label skips session creation but still reaches the resume step below.
    // It runs only while there is no session and no earlier failure, so one failure stops all
    // later attempts.
    setup:
    if (controller.sceneView.getSession() == null && !controller.sessionFailed) {
      Activity activity = controller.activityRef.get();
      if (activity != null) {
        // Without camera permission nothing is created; the next onResume, after the permission
        // dialog, tries again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
          ArSceneController.requestCameraPermission(activity);
        } else {
          Exception failure;
          try {
            // ask for the installation or update of ARCore once
            switch (ArCoreApk.getInstance().requestInstall(activity, !controller.installRequested,
                ArCoreApk.InstallBehavior.REQUIRED, ArCoreApk.UserMessageType.FEATURE)) {
            case INSTALL_REQUESTED:
              controller.installRequested = true;
              // The peer sees an UPDATE popup when the installed ARCore is too old and an INSTALL
              // popup otherwise; the session is then created on a later onResume.
              switch (ArUtils.checkArCoreAvailability(activity)) {
              case SUPPORTED_APK_TOO_OLD:
                DataChannelAction.AR_POPUP.send(ArPopup.UPDATE.toJson());
                break;
              default:
                DataChannelAction.AR_POPUP.send(ArPopup.INSTALL.toJson());
                break;
              }
              break setup;
            case INSTALLED:
              // SUCCESS is sent only when this screen had requested the install, not when ARCore
              // was already present.
              if (controller.installRequested) {
                DataChannelAction.AR_POPUP.send(ArPopup.SUCCESS.toJson());
              }
              break;
            default:
              break;
            }
            // The session is created with no extra features. Focus is automatic and both plane
            // orientations are tracked, while light estimation, cloud anchors and face tracking
            // are turned off. LATEST_CAMERA_IMAGE lets frame updates return without waiting for a
            // new camera image.
            Session session = new Session(activity, Collections.emptySet());
            Config config = new Config(session);
            config.setFocusMode(Config.FocusMode.AUTO);
            config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL);
            config.setLightEstimationMode(Config.LightEstimationMode.DISABLED);
            config.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED);
            config.setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED);
            config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
            session.configure(config);
            controller.sceneView.setupSession(session);
            break setup;
          } catch (UnavailableException e) {
            failure = e;
          } catch (Exception e) {
            // Any other exception is wrapped as an UnavailableException with the original as its
            // cause, so it falls to the generic "Failed to create AR session" log below.
            failure = new UnavailableException();
            failure.initCause(e);
          }
          // Whichever way creation failed, the flag blocks any retry in later onResume calls.
          controller.sessionFailed = true;
          if (failure instanceof UnavailableArcoreNotInstalledException) {
            LogChannel log = ArSceneController.logger;
            if (log.errorEnabled) {
              Log.e(log.tag, "The ARCore APK is not installed on this device.", failure);
            }
          } else if (failure instanceof UnavailableApkTooOldException) {
            LogChannel log = ArSceneController.logger;
            if (log.errorEnabled) {
              Log.e(log.tag,
                  "The installed ARCore APK is too old for the ARCore SDK that this application was compiled using.",
                  failure);
            }
          } else if (failure instanceof UnavailableSdkTooOldException) {
            LogChannel log = ArSceneController.logger;
            if (log.errorEnabled) {
              Log.e(log.tag,
                  "The ARCore SDK that this application was built with is too old for the installed ARCore APK.",
                  failure);
            }
          } else if (failure instanceof UnavailableDeviceNotCompatibleException) {
            LogChannel log = ArSceneController.logger;
            if (log.errorEnabled) {
              Log.e(log.tag, "The device is not currently compatible with ARCore.", failure);
            }
          } else if (failure instanceof UnavailableUserDeclinedInstallationException) {
            LogChannel log = ArSceneController.logger;
            if (log.errorEnabled) {
              Log.e(log.tag,
                  "requestInstall is called after the user had previously cancelled installation.",
                  failure);
            }
            // Only a declined install closes the screen and sends CANCEL to the peer; every other
            // failure is just logged, leaving a scene with no session.
            DataChannelAction.AR_POPUP.send(ArPopup.CANCEL.toJson());
            Activity current = controller.activityRef.get();
            if (current != null) {
              current.finish();
            }
          } else {
            LogChannel log = ArSceneController.logger;
            if (log.errorEnabled) {
              Log.e(log.tag, "Failed to create AR session", failure);
            }
          }
        }
      }
    }
    // The resumed flag keeps resume and pause paired; this runs even when session setup was
    // skipped or failed. A CameraNotAvailableException leaves resumed true, so onPause still
    // pauses the view.
    if (!controller.resumed) {
      controller.resumed = true;
      try {
        controller.sceneView.resume();
      } catch (CameraNotAvailableException e) {
        controller.sessionFailed = true;
      }
    }

    ArRequestFactory.applyFullscreen(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPause() {
    super.onPause();
    ArSceneController controller = arController;
    if (controller.resumed) {
      controller.resumed = false;
      controller.sceneView.pause();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStart() {
    super.onStart();

    // Paired with AR_STOPPED in onStop.
    DataChannelAction.AR_STARTED.send();

    // The sensor manager may be null, in which case no sensor updates arrive.
    SensorManager sensorManager = motionSensors.sensorManager;
    if (sensorManager != null) {
      sensorManager.registerListener(motionSensors,
          sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
      sensorManager.registerListener(motionSensors,
          sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    // This registration enables the @Subscribe handlers below; onStop removes it.
    Rtcc.instance().bus().register(this);

    Scenario scenario = UniversalSdk.instance.scenarios.current;
    Step step = (scenario != null) ? scenario.currentStep() : null;
    // Only a CallStep takes the listener; onStop removes it under the same check.
    if (step instanceof CallStep) {
      ((CallStep) step).addCallListener(this);
    }

    // The status is checked directly because a NETWORK_LOST event sent while the bus was
    // unregistered never reached onRtccStatus.
    if (Rtcc.Status.NETWORK_LOST == Rtcc.instance().status()) {
      NetworkLostDialog.show(getSupportFragmentManager());
    }
    callButtonBar.update(Rtcc.instance().call().currentCall);

    Call call = Rtcc.instance().call().currentCall;
    MarkerNode marker = (call != null) ? call.video : null;
    // The producer is attached only to an active marker, and onStop detaches it only while it is
    // still the attached one.
    if (null != marker && marker.isActive()) {
      marker.attach(captureHelper);
    }

    // Showing the bar here also starts its auto-hide timer.
    onVisibilityChanged(true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStop() {
    super.onStop();

    // Measurements do not survive leaving the screen: every stop clears all anchors.
    arController.measures.clearAnchors();
    DataChannelAction.AR_STOPPED.send();

    SensorManager sensorManager = motionSensors.sensorManager;
    if (sensorManager != null) {
      sensorManager.unregisterListener(motionSensors);
    }

    Rtcc.instance().bus().unregister(this);
    Scenario scenario = UniversalSdk.instance.scenarios.current;
    Step step = (scenario != null) ? scenario.currentStep() : null;
    if (step instanceof CallStep) {
      ((CallStep) step).removeCallListener(this);
    }

    Call call = Rtcc.instance().call().currentCall;
    MarkerNode marker = (call != null) ? call.video : null;
    // Checking getAttached keeps this from detaching a producer attached by someone else.
    if ((marker != null) && marker.isActive() && (marker.getAttached() == captureHelper)) {
      marker.detach();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    ArSceneController controller = arController;
    // the scene is not set up when onCreate finished early
    if (controller.sceneView != null) {
      controller.sceneView.destroy();
    }
    if (controller.activityRef != null) {
      controller.activityRef.clear();
    }
    // The producer's thread serves captures and photo copies until the screen goes.
    if (captureHelper != null) {
      // quitSafely lets messages already due run, for example a pending PixelCopy result, then
      // stops the thread and drops later ones.
      captureHelper.handler.getLooper().quitSafely();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onBackPressed() {
    // Back does not close the screen; each press shows the bar and removes the most recent anchor.
    onVisibilityChanged(true);
    arController.measures.removeLastAnchor();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
    case KeyEvent.KEYCODE_MENU : {
      onVisibilityChanged(true);
      return true;
    }
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK : {
      // Long-pressing back clears every anchor, and clearAnchors' result decides whether the event
      // counts as handled.
      return arController.measures.clearAnchors();
    }
    }
    return super.onKeyLongPress(keyCode, event);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only key-down events of these navigation keys re-show the bar; every event is still passed
    // on.
    if (KeyEvent.ACTION_DOWN == event.getAction()) {
      switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_TAB:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:
      case KeyEvent.KEYCODE_MENU:
        onVisibilityChanged(true);
        break;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onVisibilityChanged(boolean visible) {
    /*
     * show the call button bar and restart the auto hide timer
     */
    if (visible) {
      // The bar and system UI are shown and any pending hide is cancelled. Then hideRunnable is
      // posted after the timeout from resources, so at most one hide is queued and each call
      // restarts the countdown.
      callButtonBar.show();
      autoHideController.cancelPendingHide();
      autoHideController.delegate.show();
      long delay = getResources().getInteger(R.integer.universal_call_button_bar_timeout_millis);
      autoHideController.cancelPendingHide();
      autoHideController.handler.postDelayed(autoHideController.hideRunnable, delay);
    } else {
      /*
       * Do not hide the call bar when there is no touch screen.
       */
      if (hasTouchscreen) {
        callButtonBar.hide();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCallChanged() {
    // The bar is refreshed from the current call, which may be null.
    callButtonBar.update(Rtcc.instance().call().currentCall);
  }

  @Subscribe
  public void onCallStatusEvent(StatusEvent e) {
    // The screen closes whenever the call leaves the ESTABLISHING state, whatever the new status
    // is.
    switch (e.previousStatus) {
    case ESTABLISHING:
      finish();
      break;
    default:
      break;
    }
  }

  @Subscribe
  public void onRtccStatus(Rtcc.Status status) {
    if (Rtcc.Status.NETWORK_LOST == status) {
      NetworkLostDialog.show(getSupportFragmentManager());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCallButtonClick(CallButtonImageView view, CallButton button, boolean selected) {
    Call call = Rtcc.instance().call().currentCall;
    // Clicks do nothing without a current call; otherwise they also restart the auto-hide timer.
    if (null == call) {
      return;
    }
    onVisibilityChanged(true);
    switch (button) {
    case AUDIO_MUTE_MIC: {
      // Toggles the microphone based on its current muted state.
      call.audio.setMicrophoneMuted(!call.audio.microphoneMuted);
      break;
    }
    case HANGUP: {
      /*
       * Completed status sent before actually hanging up the call.
       */
      MarkerNode marker = call.video;
      // With a video marker, complete() is called in place of hangup(); the screen closes in both
      // cases.
      if (marker != null) {
        marker.complete();
      } else {
        call.hangup();
      }
      finish();
      break;
    }
    case CAMERA_TO_CAMERA : {
      ArRequestFactory.showCameraOptions(this);
      break;
    }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleDataChannelAction(DataChannelAction action, String label) {
    switch (action) {
    case AR_END_SESSION:{
      Call call = Rtcc.instance().call().currentCall;
      MarkerNode marker = (call != null) ? call.video : null;
      // The marker is completed only when it is active, but the screen closes regardless.
      if (marker != null && marker.isActive()) {
        marker.complete();
      }
      finish();
      break;
    }
    case AR_CLOSE:{
      finish();
      break;
    }
    case AR_UNDO:{
      arController.measures.removeLastAnchor();
      break;
    }
    case AR_CLEAR:{
      arController.measures.clearAnchors();
      break;
    }
    case AR_CAPTURE_PHOTO:{
      ArFrameProducer producer = captureHelper;
      MeasureManager measures = arController.measures;
      ArPosition[] poss;
      // The anchor positions are copied under the anchors lock so the list cannot change
      // mid-stream. No anchors gives null positions rather than an empty array.
      synchronized (measures.anchors) {
        if (measures.anchors.isEmpty()) {
          poss = null;
        } else {
          poss = measures.anchors
              .stream()
              .map(Node::getWorldPosition)
              .map(Vector3ToArPosition.INSTANCE)
              .toArray(ArPositionArrayFactory.INSTANCE);
        }
      }
      ArContext arCtx = ArContext.current();
      String arSessionTag = (arCtx != null) ? arCtx.getSessionTag() : null;
      PhotoSaveRequest request = new PhotoSaveRequest(arCtx, arSessionTag, poss);
      int width = producer.sceneView.getWidth();
      int height = producer.sceneView.getHeight();
      int orientation = producer.computeRotation();
      // A zero width or height means the view has no size, so no bitmap is made and no capture
      // request is sent.
      if (width != 0 && height != 0) {
        // Creates an ARGB_8888 bitmap at view size; a 1080x1920 view needs 1080*1920*4 = 8,294,400
        // bytes. The rotation is computed now, and the copy result is delivered on the producer's
        // handler thread.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
          PixelCopy.request(producer.sceneView, bitmap,
              new PixelCopyResultListener(request, bitmap, orientation), producer.handler);
        } catch (Exception e) {
          // A capture that cannot be requested is only logged.
          ArFrameProducer.log.error(e);
        }
      }
      break;
    }
    default:{
      break;
    }
    }
  }

  public static final int requestCode = 0;

  static {
    // Creates a log channel named after this class when the class loads.
    LogChannel.create("ArActivity", "ArActivity");
  }
}
