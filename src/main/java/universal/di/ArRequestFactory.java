/*
 * Static helpers with no shared state. report() is the only one that goes to the network: it
 * builds a ReportApi for the agent's environment and posts a case report asynchronously. The icon
 * helpers share getDialogIcon, and getAppIcon converts its result to a bitmap.
 */
package universal.di;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.report.CaseReport;


import app.api.ApiDocument;
import app.api.ArSaveKey;
import app.api.ArServiceLocator;
import app.api.EmptyCallback;
import lib.app.universal.internal.rest.ReportApi;

/**
 * Small helpers of the SDK: class lookup, the app icon, full screen, JSON:API bodies and case
 * reports.
 */
public final class ArRequestFactory {

  private ArRequestFactory() {
  }

  /** The class of that name, or null when it cannot be loaded. */
  public static Class<?> loadClass(Context context, String name) {
    try {
      // initialize false only loads the class. Catching Throwable also turns linkage and security
      // errors into null.
      return Class.forName(name, false, context.getClassLoader());
    } catch (Throwable t) {
      return null;
    }
  }

  /** The application icon, for alert dialogs. */
  public static Drawable getDialogIcon(Context context) {
    return context.getApplicationInfo().loadIcon(context.getPackageManager());
  }

  /** The application icon as a bitmap, for notifications. */
  public static Bitmap getAppIcon(Context context) {
    Drawable icon = getDialogIcon(context);
    // A BitmapDrawable's own bitmap is returned as it is; any other drawable, such as an adaptive
    // icon, is drawn into a new bitmap.
    if (icon instanceof BitmapDrawable) {
      return ((BitmapDrawable) icon).getBitmap();
    }
    // Drawables without an intrinsic size report -1, so each side is raised to at least 1 pixel,
    // because createBitmap rejects sizes of zero or less.
    int w = Math.max(1, icon.getIntrinsicWidth());
    int h = Math.max(1, icon.getIntrinsicHeight());
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    // The bounds must be set before draw; otherwise the drawable paints into whatever bounds it
    // had before, possibly empty.
    icon.setBounds(0, 0, w, h);
    icon.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** Immersive full screen: status and navigation bars hidden until swiped in. */
  public static void applyFullscreen(Activity activity) {
    // With IMMERSIVE_STICKY a swipe shows the bars only briefly. The LAYOUT flags lay the content
    // out as if the bars were absent, so it does not jump when they appear.
    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }

  /**
   * The call bar's camera button. The video-call host offers no camera choice, so there is nothing
   * to switch to: the request is only logged.
   */
  public static void showCameraOptions(Activity activity) {
    UniversalSdk.TAG.info("showCameraOptions(%s): no other camera available", activity);
  }

  /** Wraps one resource into a JSON:API request document. */
  public static <T> ApiDocument<T> toRequestBody(T resource) {
    return new ApiDocument<>(resource);
  }

  /** The case-report API of that environment. */
  public static ReportApi create(Environment environment) {
    return ArServiceLocator.create(ReportApi.class, environment);
  }

  /** Posts a state of the guest-ready request's case report with the agent's token; no answer is awaited. */
  public static void report(Agent agent, GuestReady message, CaseReport report) {
    // The agent's authorization is wrapped in an ArSaveKey, and the call is enqueued with an
    // EmptyCallback, so the caller learns nothing of the outcome.
    create(agent.getEnvironment())
        .postAgentReport(new ArSaveKey(agent.getAuthorization()), message.getCaseReportId(), report)
        .enqueue(new EmptyCallback<>());
  }
}
