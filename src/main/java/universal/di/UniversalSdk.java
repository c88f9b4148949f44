/*
 * Entry point of the SDK. init first initializes Rtcc, then creates one UniversalSdk, whose
 * constructor builds the settings, push, agent, reference, media and scenario helpers from the
 * application context. The instance and MediaExporter subscribe to the Rtcc event bus, which
 * delivers dead events, permission results and pings to the @Subscribe methods. start runs a
 * Scenario under the Scenarios lock and keeps at most one current scenario. Loading the class logs
 * a version line and creates a main-looper Handler.
 */
package universal.di;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.fcm.messages.Ping;
import com.lanmezo.universal.internal.ui.CallOverlay;
import com.lanmezo.universal.media.UploaderService;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.permission.PermissionsEvent;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.util.UniversalSettings;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.util.DeadEvent;

import media.sdk.core.bus.Subscribe;
import rtcc.core.util.Checks;
import sdk.core.internal.logging.LogChannel;

import app.agent.AgentManager;
import lib.app.universal.push.PushManager;
import app.ar.upload.ArBridgeLoader;
import app.reference.ReferenceManager;
import app.media.MediaStore;
import media.store.MediaExporter;
import media.store.MediaFileUtils;
import universal.di.scenario.Scenarios;

/**
 * Universal SDK entry point
 */
public final class UniversalSdk {

  @SuppressLint("StaticFieldLeak")
  public static UniversalSdk instance;
  public static final LogChannel TAG = LogChannel.create("UNIVERSAL", "UNIVERSAL");
  /**
   * Posts work to the main thread; it is assigned in the static block after the version log.
   */
  public static final Handler mainHandler;
  /** Where the stores report what they cannot read. Set before init so an early report cannot fail. */
  public static ErrorReporter errors = Throwable::printStackTrace;
  public final Context context;
  public final UniversalSettings settings;
  public final PushManager analytics;
  public final AgentManager agentManager;
  public final ReferenceManager referenceManager;
  public final MediaStore mediaStore;
  public final Scenarios scenarios;
  public final ArBridgeLoader arBridgeLoader;

  static {
    // The values follow the order of the format string: a string, an integer for %d, then three
    // strings.
    Object[] versionInfo = {"4.5.2", 40502000, "2021-08-11 15:40:08 UTC", "e80e1bb", "release"};
    try {
      Log.v(TAG.tag, String.format(TAG.locale, "Version:%s, Code:%d, Date:%s, Git:#%s, Type:%s", versionInfo));
    } catch (IllegalFormatException e) {
      // On a format mismatch, this logs the raw pattern and the values through Arrays.toString,
      // with the exception attached, so class loading does not fail.
      Log.v(TAG.tag,
          new StringBuilder().append("Version:%s, Code:%d, Date:%s, Git:#%s, Type:%s").append(" -> ")
              .append(Arrays.toString(versionInfo)).toString(),
          e);
    }
    mainHandler = new Handler(Looper.getMainLooper());
  }

  public UniversalSdk(Context context) {
    // Registers this instance on the Rtcc bus before any field is set, so init must have
    // initialized Rtcc already.
    register(this);
    // Keeps the application context, so the static instance does not hold an Activity.
    this.context = context.getApplicationContext();
    settings = new UniversalSettings(this.context);
    analytics = new PushManager(this.context);
    agentManager = new AgentManager(this.context);
    referenceManager = new ReferenceManager(this.context);
    mediaStore = new MediaStore(this.context);
    scenarios = new Scenarios();
    arBridgeLoader = new ArBridgeLoader(this.context);
    CallOverlay.instance(this.context);
    // Stores the exporter in its static field before registering it on the bus.
    MediaExporter.instance = new MediaExporter(this.context);
    register(MediaExporter.instance);
    // When MediaFileUtils reports pending files, UploaderService is started with the application
    // context.
    if (MediaFileUtils.hasPendingFiles(this.context)) {
      this.context.startService(new Intent(this.context, UploaderService.class));
    }
  }

  /**
   * Rtcc.init runs on every call, before the check. The double-checked lock means only a call that
   * finds instance null builds the SDK, and contexts passed on later calls are ignored.
   */
  public static void init(Context context) {
    Rtcc.init(context);
    if (instance == null) {
      synchronized (UniversalSdk.class) {
        if (instance == null) {
          instance = new UniversalSdk(context);
        }
      }
    }
  }

  /**
   * Checks.notNull rejects a null listener before the bus is touched; unregister below is the
   * reverse.
   */
  public static void register(Object listener) {
    Checks.notNull(listener, "listener");
    Rtcc.instance().bus().register(listener);
  }

  /**
   * Reads instance without a null check, so init must run first.
   */
  public static void start(Scenario scenario) {
    TAG.info(String.format("Universal.start(scenario=%s)", scenario));
    Scenarios scenarios = instance.scenarios;
    synchronized (scenarios.lock) {
      LogChannel log = Scenarios.LOG;
      log.debug("start(%s)", Scenarios.describe(scenario));
      Checks.notNull(scenario, "scenario");
      Scenario.Status status = scenario.status;
      Scenario.Status idle = Scenario.Status.IDLE;
      // Only an IDLE scenario can start; any other status is logged as an error, and the call
      // returns without changing current.
      if (status != idle) {
        log.error("Scenario must be in [%s] status to be started, but was [%s]", idle, status);
      } else {
        Scenario previous = scenarios.current;
        if (previous != null) {
          // An IDLE or ENDED previous scenario is replaced, and an ACTIVE one is resumed and the
          // new one dropped. Any other status is replaced without a log.
          switch (previous.status) {
            case IDLE:
            case ENDED:
              log.debug("Replacing [%s] with [%s]", Scenarios.describe(previous), Scenarios.describe(scenario));
              break;
            case ACTIVE:
              log.error("Can't start a new Scenario while another Scenario is currently running...");
              previous.resume();
              return;
            default:
              break;
          }
        }
        // The new scenario is stored as current before start() runs, and both happen under the
        // lock.
        scenarios.current = scenario;
        scenario.start();
      }
    }
  }

  public static void unregister(Object listener) {
    Checks.notNull(listener, "listener");
    Rtcc.instance().bus().unregister(listener);
  }

  /**
   * Called for bus events that have no subscriber. Only a ConsentRequestEvent is logged, and only
   * when error logging is enabled.
   */
  @Subscribe
  public void onDeadEvent(DeadEvent<?> event) {
    if (event.event instanceof ConsentRequestEvent) {
      LogChannel log = TAG;
      if (log.errorEnabled) {
        Log.e(log.tag, "Consent requested but there is currently no listener!");
      }
    }
  }

  @Subscribe
  public void onPermissionsEvent(PermissionsEvent event) {
    boolean denied = false;
    for (int result : event.grantResults) {
      if (result == PackageManager.PERMISSION_DENIED) {
        denied = true;
        break;
      }
    }
    if (denied) TAG.info(event.toString());
  }

  @Subscribe
  public void onPing(Ping ping) {
    UniversalNotification.PING.show(context, ping);
  }

  /**
   * Callback for errors; the default value of errors prints the stack trace.
   */
  public interface ErrorReporter {
    void report(Throwable t);
  }
}
