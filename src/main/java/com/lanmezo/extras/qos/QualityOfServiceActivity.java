/*
 * Drives a five-row stepper screen (hardware, camera, network, call, results) that shows the
 * progress of a quality audit run by AuditService. The start button, the refresh menu item or an
 * auto-start extra call startAudit, which checks permissions and starts the service; the service
 * then reports back through SDK bus events that the @Subscribe handlers turn into per-row updates.
 * Every row renderer takes a possibly null step, treats null as PENDING, and first passes it to
 * updateAvatar so that the avatar and title colour always match the step status. The current Audit
 * is kept in auditSession and is also read back from AuditService.lastAudit in onCreate, so a
 * recreated screen redraws the state it had. Call video is attached to the two video views
 * whenever a call becomes active, a participant arrives or local capture starts.
 */
package com.lanmezo.extras.qos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.quality.QualityOfService;
import com.lanmezo.universal.ui.IndeterminateDrawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.transition.TransitionManager;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import media.sdk.core.bus.Subscribe;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Participant;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.call.ParticipantsEvent;
import net.rtccloud.sdk.event.video.StatusEvent;
import net.rtccloud.sdk.internal.view.VideoConsumerView;
import net.rtccloud.sdk.internal.view.VideoProducerCameraView;

import qos.audit.core.model.Audit;
import qos.audit.core.model.AuditStep;
import qos.audit.core.model.CallStep;
import qos.audit.core.model.CameraStep;
import qos.audit.core.model.EmptyFrame;
import qos.audit.core.model.HardwareStep;
import qos.audit.core.model.NetworkStep;
import qos.audit.core.model.ResultsStep;

public class QualityOfServiceActivity extends AppCompatActivity {

    /**
     * SDK entry point, set in onCreate after Rtcc.init; it is used for the bus registration and to
     * read the current call.
     */
    public Rtcc rtcc;
    /**
     * Latest audit seen, either from AuditService.lastAudit or from a Started or Step event; null
     * means no audit has run yet, and every row is then drawn as pending.
     */
    public Audit auditSession;
    /**
     * Shown only while there is no audit; startAudit hides it with a transition on rootLayout, its
     * parent.
     */
    public ViewGroup startLayout;
    public ViewGroup rootLayout;
    /**
     * Parent used by setVisibilityAnimated for all row transitions, and scrolled to the bottom
     * once remote video is attached.
     */
    public ScrollView stepperScroll;

    public ImageView hardwareAvatar;
    public TextView hardwareTitle;
    public View hardwareResults;
    public TextView hardwareCpu;
    public TextView hardwareRam;
    public TextView hardwareBattery;

    public ImageView cameraAvatar;
    public TextView cameraTitle;
    public View cameraResults;
    public TextView cameraFlash;
    public TextView cameraZoom;
    public TextView cameraAutofocus;
    public TextView cameraUsb;

    public ImageView networkAvatar;
    public TextView networkTitle;
    public View networkResults;
    public TextView networkType;
    public TextView networkPlatform;
    public TextView networkLatency;

    public ImageView callAvatar;
    public TextView callTitle;
    public View callActive;
    public TextView callEta;
    public View callResults;
    public TextView callIndicatorOut;
    public TextView callIndicatorIn;

    public ImageView resultsAvatar;
    public TextView resultsTitle;
    public TextView resultsSubtitle;
    public View resultsContainer;

    public VideoProducerCameraView localVideo;
    public VideoConsumerView remoteVideo;

    /**
     * Status colours resolved once in onCreate; colorForStatus and updateAvatar pick between them.
     */
    public int successColor;
    public int warningColor;
    public int failureColor;
    public int pendingColor;
    public int activeColor;
    /**
     * Small spinner shown inside the avatar of the active step; it is started in onCreate and
     * reused by every row.
     */
    public IndeterminateDrawable activeIndicator;
    /**
     * Larger spinner used as the remote video background while the call step is pending; the DONE
     * branch of updateCallStep clears it.
     */
    public IndeterminateDrawable pendingIndicator;
    public final static int NONE = 0;
    /**
     * Runtime permissions needed before an audit starts; onCreate replaces the array on Android R
     * and later to also require READ_PHONE_STATE.
     */
    public String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Allows one extra permission request after a denial with rationale; after that, a further
     * denial sends the user to the app settings screen.
     */
    public boolean canShowRationale = true;

    /**
     * Sets the text colour and tints every compound drawable of the view with the same colour.
     * Each drawable is mutated before wrapping so that the tint does not spread to other views
     * sharing the same resource state, and SRC_IN keeps the icon shape while replacing its
     * colours.
     */
    public static void tintCompoundDrawables(TextView view, int color) {
        view.setTextColor(color);
        Drawable[] drawables = view.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            if (drawable == null)
                continue;
            Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(wrapped, color);
            DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
            drawables[i] = wrapped;
        }
        // The array from getCompoundDrawables is ordered start, top, end, bottom, so writing it
        // back in that order keeps each icon in its slot with its existing bounds.
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Maps a result to one of the status colours; UNDEFINED and any other value fall back to the
     * pending colour.
     */
    public final int colorForStatus(Audit.Result status) {
        switch (status) {
            case SUCCESS:
                return successColor;
            case WARNING:
                return warningColor;
            case FAILURE:
                return failureColor;
            default:
                return pendingColor;
        }
    }

    /**
     * Changes a view's visibility inside a delayed transition on stepperScroll so that the
     * surrounding rows animate. Running transitions are ended first so the current visibility is
     * settled before it is compared, and an unchanged visibility returns early instead of starting
     * an empty transition.
     */
    public final void setVisibilityAnimated(View view, int visibility) {
        TransitionManager.endTransitions(stepperScroll);
        if (view.getVisibility() == visibility)
            return;
        TransitionManager.beginDelayedTransition(stepperScroll, null);
        view.setVisibility(visibility);
    }

    /**
     * Styles a row's avatar and title from the step's status and, once DONE, its result. A null
     * step is drawn as PENDING, and only an ACTIVE step gets the raised elevation, so the current
     * row stands out.
     */
    public final void updateAvatar(ImageView avatar, TextView title, AuditStep step) {
        ViewCompat.setElevation(avatar, step != null && step.status == Audit.Status.ACTIVE ? getResources().getDimension(R.dimen.universal_extras_qos_avatar_elevation) : 0F);

        switch (step != null ? (step.status) : Audit.Status.PENDING) {

            case PENDING: {
                avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_pending);
                avatar.setImageDrawable(null);
                title.setTextColor(pendingColor);
                break;
            }

            case ACTIVE: {
                avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_active);
                avatar.setImageDrawable(activeIndicator);
                title.setTextColor(activeColor);
                break;
            }

            case DONE: {

                // A DONE step is styled by its result: success and warning share the check icon
                // with different colours, failure uses the error icon, and UNDEFINED looks like a
                // pending step.
                switch (step != null ? step.result() : Audit.Result.UNDEFINED) {

                    case SUCCESS: {
                        avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_success);
                        avatar.setImageResource(R.drawable.universal_extras_qos_ic_done_white_24dp);
                        title.setTextColor(successColor);
                        break;
                    }

                    case WARNING: {
                        avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_warning);
                        avatar.setImageResource(R.drawable.universal_extras_qos_ic_done_white_24dp);
                        title.setTextColor(warningColor);
                        break;
                    }

                    case FAILURE: {
                        avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_failure);
                        avatar.setImageResource(R.drawable.universal_extras_qos_ic_error_outline_white_24dp);
                        title.setTextColor(failureColor);
                        break;
                    }

                    case UNDEFINED: {
                        avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_pending);
                        avatar.setImageDrawable(null);
                        title.setTextColor(pendingColor);
                        break;
                    }

                }
                break;
            }

            // An aborted step looks the same as a failed one.
            case ABORTED: {
                avatar.setBackgroundResource(R.drawable.universal_extras_qos_avatar_failure);
                avatar.setImageResource(R.drawable.universal_extras_qos_ic_error_outline_white_24dp);
                title.setTextColor(failureColor);
                break;
            }

        }
    }

    /**
     * Renders the call row. PENDING shows the large spinner behind the remote video; ACTIVE shows
     * the countdown text and, when a live call exists, the video block and the two quality
     * indicators; DONE shows final local and remote results; ABORTED hides both blocks but leaves
     * the video background as it was.
     */
    public final void updateCallStep(CallStep step) {

        updateAvatar(callAvatar, callTitle, step);

        switch (step != null ? step.status : Audit.Status.PENDING) {

            case PENDING: {
                callEta.setVisibility(View.GONE);
                remoteVideo.setBackground(pendingIndicator);
                setVisibilityAnimated(callActive, View.GONE);
                setVisibilityAnimated(callResults, View.GONE);
                break;
            }

            case ACTIVE: {
                callEta.setVisibility(View.VISIBLE);
                // The value passed to the ETA string is (60 - samples) / 2 with integer division:
                // 20 samples give 20, 59 give 0, and more than 60 samples give a negative number.
                callEta.setText(getString(R.string.universal_extras_qos_stepper_call_eta, (60 - step.samples.size()) / 2));
                Call call = rtcc.call().currentCall;
                // The video block and indicators appear only while the SDK call is ACTIVE;
                // otherwise both are hidden even though the step itself is active.
                if (call != null && call.status == Call.Status.ACTIVE) {
                    if (step.indicator() == null) {
                        tintCompoundDrawables(callIndicatorOut, pendingColor);
                        tintCompoundDrawables(callIndicatorIn, pendingColor);
                        setVisibilityAnimated(callResults, View.GONE);
                    } else {
                        Call.QualityIndicator out = step.indicator();
                        // With no indicator, -1 is passed to CallStep.resultOf in place of a
                        // quality value; the outgoing icon uses the local field and the incoming
                        // icon the remote field.
                        tintCompoundDrawables(callIndicatorOut, colorForStatus(CallStep.resultOf(out != null ? out.local : -1)));
                        Call.QualityIndicator in = step.indicator();
                        tintCompoundDrawables(callIndicatorIn, colorForStatus(CallStep.resultOf(in != null ? in.remote : -1)));
                        setVisibilityAnimated(callResults, View.VISIBLE);
                    }
                    setVisibilityAnimated(callActive, View.VISIBLE);
                } else {
                    setVisibilityAnimated(callActive, View.GONE);
                    setVisibilityAnimated(callResults, View.GONE);
                }
                break;
            }

            case DONE: {
                // Removing the background stops the pending spinner from showing behind the
                // finished call video.
                remoteVideo.setBackground(null);
                callEta.setVisibility(View.GONE);
                tintCompoundDrawables(callIndicatorOut, colorForStatus(step.localResult()));
                tintCompoundDrawables(callIndicatorIn, colorForStatus(step.remoteResult()));
                setVisibilityAnimated(callResults, View.VISIBLE);
                setVisibilityAnimated(callActive, View.GONE);
                break;
            }

            case ABORTED: {
                callEta.setVisibility(View.GONE);
                setVisibilityAnimated(callActive, View.GONE);
                setVisibilityAnimated(callResults, View.GONE);
                break;
            }

        }
    }

    /**
     * Renders the camera row; its results stay hidden until the step is DONE, and ABORTED leaves
     * whatever was last drawn.
     */
    public final void updateCameraStep(CameraStep step) {

        updateAvatar(cameraAvatar, cameraTitle, step);

        switch (step != null ? step.status : Audit.Status.PENDING) {

            case PENDING:
            case ACTIVE: {
                setVisibilityAnimated(cameraResults, View.GONE);
                break;
            }

            case DONE: {

                // Flash, zoom and autofocus depend on the camera being available; autofocus is set
                // again below, so it also needs hasAutofocus, while the USB label depends only on
                // isUsb.
                int visibility = step.available ? View.VISIBLE : View.GONE;

                cameraFlash.setVisibility(visibility);
                cameraZoom.setVisibility(visibility);
                cameraAutofocus.setVisibility(visibility);

                cameraFlash.setCompoundDrawablesWithIntrinsicBounds(step.hasFlash ? R.drawable.universal_extras_qos_ic_flash_on_black_20dp : R.drawable.universal_extras_qos_ic_flash_off_black_20dp, 0, 0, 0);
                tintCompoundDrawables(cameraFlash, colorForStatus(Audit.Result.SUCCESS));

                // The "#.#" pattern keeps at most one decimal and drops a trailing zero, so a
                // maxZoom of 4.0 prints as "4" and 2.55 prints as "2.6" under the default
                // half-even rounding.
                cameraZoom.setText(getString(R.string.universal_extras_qos_stepper_camera_zoom, new DecimalFormat("#.#").format(step.maxZoom)));
                tintCompoundDrawables(cameraZoom, colorForStatus(Audit.Result.SUCCESS));

                cameraAutofocus.setVisibility(step.available && step.hasAutofocus ? View.VISIBLE : View.GONE);
                tintCompoundDrawables(cameraAutofocus, colorForStatus(Audit.Result.SUCCESS));

                cameraUsb.setVisibility(step.isUsb ? View.VISIBLE : View.GONE);
                tintCompoundDrawables(cameraUsb, colorForStatus(Audit.Result.SUCCESS));

                setVisibilityAnimated(cameraResults, View.VISIBLE);
                break;
            }

            case ABORTED: {
                break;
            }

        }
    }

    /**
     * Renders the hardware row: CPU, RAM and battery lines, each tinted by its own result from the
     * step, shown once the step is DONE.
     */
    public final void updateHardwareStep(HardwareStep step) {

        updateAvatar(hardwareAvatar, hardwareTitle, step);

        switch (step != null ? step.status : Audit.Status.PENDING) {

            case PENDING:
            case ACTIVE: {
                setVisibilityAnimated(hardwareResults, View.GONE);
                break;
            }

            case DONE: {

                // A non-positive cpuFrequency prints "?"; otherwise it is divided by one million
                // and printed with one decimal, so 2400000 becomes "2.4". The core count is passed
                // as the second format argument.
                hardwareCpu.setText(getString(
                        R.string.universal_extras_qos_stepper_hardware_cpu,
                        step.cpuFrequency <= 0L ? "?" : String.format(Locale.getDefault(), "%.1f", step.cpuFrequency / 1e6F),
                        step.cpuCores));
                tintCompoundDrawables(hardwareCpu, colorForStatus(step.cpuResult()));

                // Human-readable size with binary prefixes
                String ram;
                if (step.memory <= 0L) {
                    ram = "0";
                } else {
                    String[] units = {"", "K", "M", "G", "T", "P", "E"};
                    // The unit index is the integer part of log base 1024 of the size. For
                    // 3221225472 bytes, 9.508 / 3.010 = 3.16 gives index 3, "G", and 3221225472 /
                    // 1024^3 = 3 prints "3 GB"; for 512 bytes the index is 0 and the text is "512
                    // B".
                    int unit = (int) (Math.log10(step.memory) / Math.log10(1024D));
                    ram = new DecimalFormat("#,##0.#").format(step.memory / Math.pow(1024D, unit)) + " " + units[unit] + "B";
                }
                hardwareRam.setText(ram);
                tintCompoundDrawables(hardwareRam, colorForStatus(step.memoryResult()));

                int batteryResourceId;
                // Thresholds are checked from the highest down, so each level takes the first icon
                // whose bound it reaches: 85 maps to the 80 icon, 10 to the alert icon, and any
                // negative level to the unknown icon.
                if (step.batteryLevel >= 100)
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_full_black_20dp;
                else if (step.batteryLevel >= 90)
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_90_black_20dp;
                else if (step.batteryLevel >= 80)
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_80_black_20dp;
                else if (step.batteryLevel >= 60)
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_60_black_20dp;
                else if (step.batteryLevel >= 50)
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_50_black_20dp;
                else if (step.batteryLevel >= 30)
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_30_black_20dp;
                else if (step.batteryLevel >= 20)
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_20_black_20dp;
                else if (step.batteryLevel >= 0)
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_alert_black_20dp;
                else
                    batteryResourceId = R.drawable.universal_extras_qos_ic_battery_unknown_black_20dp;

                hardwareBattery.setCompoundDrawablesWithIntrinsicBounds(
                        batteryResourceId, 0, 0, 0);

                hardwareBattery.setText(getString(R.string.universal_extras_qos_stepper_hardware_battery, step.batteryLevel));
                tintCompoundDrawables(hardwareBattery, colorForStatus(step.batteryResult()));

                setVisibilityAnimated(hardwareResults, View.VISIBLE);
                break;
            }

            case ABORTED:
                break;

        }
    }

    /**
     * Renders the network row: connection type icon and label, server platform name and latency,
     * shown once the step is DONE.
     */
    public final void updateNetworkStep(NetworkStep step) {

        updateAvatar(networkAvatar, networkTitle, step);

        switch (step != null ? step.status : Audit.Status.PENDING) {

            case PENDING:
            case ACTIVE: {
                setVisibilityAnimated(networkResults, View.GONE);
                break;
            }

            case DONE: {

                // A null type means no connection was found and shows the cellular-off icon;
                // UNKNOWN and the mobile generations share the full cellular icon, and Wi-Fi has
                // its own icon.
                if (step.type == null) {
                    networkType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.universal_extras_qos_ic_signal_cellular_off_black_20dp, 0, 0, 0);
                } else {
                    switch (step.type) {
                        case UNKNOWN:
                        case TWO_G:
                        case THREE_G:
                        case FOUR_G:
                            networkType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.universal_extras_qos_ic_signal_cellular_4_bar_black_20dp, 0, 0, 0);
                            break;

                        case WIFI:
                            networkType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.universal_extras_qos_ic_signal_wifi_4_bar_black_20dp, 0, 0, 0);
                            break;
                    }
                }

                String networkTypeLabel = null;
                // A null type is treated as UNKNOWN here, so both leave the label null and the
                // type line shows only its icon.
                switch (step.type == null ? QualityOfService.NetworkType.UNKNOWN : step.type) {

                    case UNKNOWN:
                        break;

                    case TWO_G:
                        networkTypeLabel = "2G";
                        break;

                    case THREE_G:
                        networkTypeLabel = "3G";
                        break;

                    case FOUR_G:
                        networkTypeLabel = "4G";
                        break;

                    case WIFI:
                        networkTypeLabel = "WiFi";
                        break;

                }
                networkType.setText(networkTypeLabel);
                tintCompoundDrawables(networkType, colorForStatus(step.typeResult()));
                String platform = step.platform;
                if (!TextUtils.isEmpty(platform)) {
                    // When the trimmed platform matches NetworkStep.PLATFORM_PATTERN, group 1 is
                    // looked up as a city code, ignoring case, and group 2 is appended; groups
                    // "sgp" and "4" give "Singapore 4". An unknown code or a non-matching string
                    // leaves the raw, untrimmed platform text.
                    Matcher matcher = NetworkStep.PLATFORM_PATTERN.matcher(platform.trim());
                    if (matcher.matches()) {
                        String name = matcher.group(1);
                        String number = matcher.group(2);
                        String city;
                        switch (name.toUpperCase(Locale.US)) {
                            case "LDN":
                                city = "London";
                                break;
                            case "PAR":
                                city = "Paris";
                                break;
                            case "FRK":
                                city = "Frankfurt";
                                break;
                            case "MUM":
                                city = "Mumbai";
                                break;
                            case "NYC":
                                city = "New York City";
                                break;
                            case "SFO":
                                city = "San Francisco";
                                break;
                            case "SGP":
                                city = "Singapore";
                                break;
                            case "SYD":
                                city = "Sydney";
                                break;
                            case "SAP":
                                city = "Sao Paulo";
                                break;
                            default:
                                city = null;
                        }
                        if (city != null) {
                            platform = city + " " + number;
                        }
                    }
                }
                networkPlatform.setText(platform);
                // The tint is chosen from the raw step.platform, not the rewritten text: empty
                // means failure, anything else success.
                tintCompoundDrawables(networkPlatform, colorForStatus(TextUtils.isEmpty(step.platform) ? Audit.Result.FAILURE : Audit.Result.SUCCESS));
                // A non-positive latency clears the text, but the line is still tinted by
                // latencyResult below.
                if (step.latency <= 0L)
                    networkLatency.setText(null);
                else
                    networkLatency.setText(getString(R.string.universal_extras_qos_stepper_network_latency, step.latency));
                tintCompoundDrawables(networkLatency, colorForStatus(step.latencyResult()));

                setVisibilityAnimated(networkResults, View.VISIBLE);
                break;
            }

            case ABORTED: {
                break;
            }

        }
    }

    /**
     * Renders the final row. While pending or active it shows the default title and hides the
     * container; DONE picks title, message and colour from the overall result; ABORTED shows the
     * upload-failure message.
     */
    public final void updateResultsStep(ResultsStep step) {

        updateAvatar(resultsAvatar, resultsTitle, step);

        switch (step != null ? step.status : Audit.Status.PENDING) {

            case PENDING:
            case ACTIVE: {
                resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title);
                resultsSubtitle.setText(null);
                setVisibilityAnimated(resultsContainer, View.GONE);
                break;
            }

            case DONE: {

                switch (step.result()) {

                    case SUCCESS:
                        resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title_success);
                        resultsSubtitle.setText(R.string.universal_extras_qos_stepper_results_message_success);
                        resultsSubtitle.setTextColor(successColor);
                        break;

                    case WARNING:
                        resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title_warning);
                        resultsSubtitle.setText(R.string.universal_extras_qos_stepper_results_message_warning);
                        resultsSubtitle.setTextColor(warningColor);
                        break;

                    case FAILURE:
                        resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title_failure);
                        resultsSubtitle.setText(R.string.universal_extras_qos_stepper_results_message_failure);
                        resultsSubtitle.setTextColor(failureColor);
                        break;

                    // An undefined result restores the default title and clears the subtitle
                    // without changing its last colour.
                    case UNDEFINED:
                        resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title);
                        resultsSubtitle.setText(null);
                        break;

                }
                setVisibilityAnimated(resultsContainer, View.VISIBLE);
                break;
            }

            case ABORTED: {
                resultsTitle.setText(R.string.universal_extras_qos_stepper_results_title);
                resultsSubtitle.setText(R.string.universal_extras_qos_stepper_results_message_failure_upload);
                resultsSubtitle.setTextColor(failureColor);
                setVisibilityAnimated(resultsContainer, View.VISIBLE);
                break;
            }

        }
    }

    /**
     * Redraws every row from auditSession, passing null steps when there is no audit so all rows
     * are pending, then asks for the menu to be rebuilt so the restart and share items follow the
     * new status.
     */
    public final void updateAllSteps() {
        updateHardwareStep(auditSession != null ? auditSession.hardware : null);
        updateCameraStep(auditSession != null ? auditSession.camera : null);
        updateNetworkStep(auditSession != null ? auditSession.network : null);
        updateCallStep(auditSession != null ? auditSession.call : null);
        updateResultsStep(auditSession != null ? auditSession.results : null);

        supportInvalidateOptionsMenu();
    }

    /**
     * Opens a plain-text share chooser and does nothing when no activity can handle it.
     */
    public final void shareText(String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        Intent chooser = Intent.createChooser(share, null);
        if (chooser.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    /**
     * Starts an audit if permissions are granted and none is running. With promptFix true, missing
     * permissions trigger a request with code 1, whose result comes back in
     * onRequestPermissionsResult; with false it just returns, so callers that follow a permission
     * flow do not prompt again.
     */
    public final void startAudit(boolean promptFix) {
        // Permissions
        boolean grantedPermission = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                grantedPermission = false;
                break;
            }
        }
        if (!grantedPermission) {
            if (promptFix) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
            return;
        }

        // External call
        if (AuditService.instance != null || Rtcc.instance().status() != Rtcc.Status.IDLE)
            return;

        // Switching to stepper
        if (startLayout.getVisibility() != View.GONE) {
            TransitionManager.beginDelayedTransition(rootLayout, null);
            startLayout.setVisibility(View.GONE);
        }

        // Preventing the screen to fall asleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starting the service
        Intent intent = new Intent(this, AuditService.class);
        // From Android O a background start must use startForegroundService, which requires the
        // service to enter the foreground shortly after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Attaches the remote participant's video to remoteVideo and the local camera to localVideo,
     * but only while the current call is ACTIVE. It is called again on participant and capture
     * events, so it must be harmless to repeat.
     */
    public final void bindParticipantVideo() {

        Call call = rtcc.call().currentCall;
        if (call == null || call.status != Call.Status.ACTIVE)
            return;

        Participant participant = null;
        // When call.isConference() holds, the first entry of call.conference.participants is used,
        // if there is one. Otherwise call.participant is used.
        if (call.isConference()) {
            if (call.conference.participants.length > 0) {
                participant = call.conference.participants[0];
            }
        } else {
            participant = call.participant;
        }

        if (participant != null) {
            VideoConsumerView video = participant.getAttached();
            // Re-attaching is skipped when the participant already renders into remoteVideo; on a
            // new attach the scroll view jumps to the bottom after one second so the video becomes
            // visible.
            if (video != remoteVideo) {
                participant.attach(remoteVideo);
                stepperScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stepperScroll.fullScroll(View.FOCUS_DOWN);
                    }
                }, TimeUnit.SECONDS.toMillis(1L));
            }
        }
        call.video.attach(localVideo);
    }

    /**
     * Fired when the service aborts an audit; only the menu is refreshed here.
     */
    @Subscribe
    public void onAbortedEvent(AuditEvent.Aborted event) {
        supportInvalidateOptionsMenu();
    }

    /**
     * Request code 2 is the return from the app settings screen opened in
     * onRequestPermissionsResult; the audit is retried without prompting again, so a still-missing
     * permission ends quietly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                startAudit(false);
                break;
        }
    }

    /**
     * Stores the updated audit and redraws only the row whose step type matches; a step of any
     * other type changes nothing but the menu.
     */
    @Subscribe
    public void onAuditStepEvent(AuditEvent.Step event) {
        auditSession = event.audit;
        AuditStep step = event.step();
        if (step instanceof HardwareStep) {
            updateHardwareStep((HardwareStep) step);
        } else if (step instanceof CameraStep) {
            updateCameraStep((CameraStep) step);
        } else if (step instanceof NetworkStep) {
            updateNetworkStep((NetworkStep) step);
        } else if (step instanceof CallStep) {
            updateCallStep((CallStep) step);
        } else if (step instanceof ResultsStep) {
            updateResultsStep((ResultsStep) step);
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Live call-quality update: recolours both indicators and the countdown and makes sure the
     * video and indicator blocks are visible. It casts event.step to CallStep, so the event's step
     * must be the call step.
     */
    @Subscribe
    public void onCallIndicatorEvent(AuditEvent.Step.Call event) {
        tintCompoundDrawables(callIndicatorOut, colorForStatus(CallStep.resultOf(event.localQuality)));
        tintCompoundDrawables(callIndicatorIn, colorForStatus(CallStep.resultOf(event.remoteQuality)));
        callEta.setText(getString(R.string.universal_extras_qos_stepper_call_eta, (60 - ((CallStep) event.step).samples.size()) / 2));
        callEta.setVisibility(View.VISIBLE);
        if (callActive.getVisibility() != View.VISIBLE)
            setVisibilityAnimated(callActive, View.VISIBLE);
        if (callResults.getVisibility() != View.VISIBLE)
            setVisibilityAnimated(callResults, View.VISIBLE);
    }

    /**
     * Setup order matters: colours and spinners must exist before the first updateAllSteps, views
     * must be looked up before bindParticipantVideo, and the SDK must be initialised before the
     * bus registration and the instance lookups in startAudit.
     */
    @SuppressWarnings("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        successColor = ContextCompat.getColor(this, R.color.universal_extras_qos_status_success);
        warningColor = ContextCompat.getColor(this, R.color.universal_extras_qos_status_warning);
        failureColor = ContextCompat.getColor(this, R.color.universal_extras_qos_status_failure);
        pendingColor = ContextCompat.getColor(this, R.color.universal_extras_qos_status_pending);
        activeColor = ContextCompat.getColor(this, R.color.universal_extras_qos_status_active);

        // Both spinners are white; the avatar one has a 2dp stroke and 4dp inset, the video one a
        // 4dp stroke and a 64dp inset so it stays small inside the large video area.
        IndeterminateDrawable.Builder builder = new IndeterminateDrawable.Builder(this);
        builder.paint.setColor(Color.WHITE);
        builder.paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, builder.metrics));
        builder.inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, builder.metrics);
        activeIndicator = builder.build();
        activeIndicator.start();

        builder = new IndeterminateDrawable.Builder(this);
        builder.paint.setColor(Color.WHITE);
        builder.paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, builder.metrics));
        builder.inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, builder.metrics);
        pendingIndicator = builder.build();
        pendingIndicator.start();

        setContentView(R.layout.universal_extras_qos_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        }

        Rtcc.init(this);
        rtcc = Rtcc.instance();
        // Registered with the SDK bus here and unregistered in onDestroy. The @Subscribe handlers below
        // receive events only in between.
        rtcc.bus().register(this);
        // Reusing the service's last audit lets a recreated screen, after rotation for example,
        // show progress instead of the start layout.
        auditSession = AuditService.lastAudit;
        startLayout = findViewById(R.id.root_start);
        stepperScroll = findViewById(R.id.root_stepper);
        stepperScroll.setSmoothScrollingEnabled(true);
        rootLayout = (ViewGroup) startLayout.getParent();

        hardwareAvatar = findViewById(R.id.universal_extras_quality_hardware_avatar);
        hardwareTitle = findViewById(R.id.universal_extras_quality_hardware_title);
        hardwareResults = findViewById(R.id.universal_extras_quality_hardware_results);
        hardwareCpu = findViewById(R.id.universal_extras_quality_hardware_cpu);
        hardwareRam = findViewById(R.id.universal_extras_quality_hardware_ram);
        hardwareBattery = findViewById(R.id.universal_extras_quality_hardware_battery);

        cameraAvatar = findViewById(R.id.universal_extras_quality_camera_avatar);
        cameraTitle = findViewById(R.id.universal_extras_quality_camera_title);
        cameraResults = findViewById(R.id.universal_extras_quality_camera_results);
        cameraFlash = findViewById(R.id.universal_extras_quality_camera_flash);
        cameraZoom = findViewById(R.id.universal_extras_quality_camera_zoom);
        cameraAutofocus = findViewById(R.id.universal_extras_quality_camera_autofocus);
        cameraUsb = findViewById(R.id.universal_extras_quality_camera_usb);

        networkAvatar = findViewById(R.id.universal_extras_quality_network_avatar);
        networkTitle = findViewById(R.id.universal_extras_quality_network_title);
        networkResults = findViewById(R.id.universal_extras_quality_network_results);
        networkType = findViewById(R.id.universal_extras_quality_network_type);
        networkPlatform = findViewById(R.id.universal_extras_quality_network_platform);
        networkLatency = findViewById(R.id.universal_extras_quality_network_latency);

        callAvatar = findViewById(R.id.universal_extras_quality_call_avatar);
        callTitle = findViewById(R.id.universal_extras_quality_call_title);
        callActive = findViewById(R.id.universal_extras_quality_call_active);
        callResults = findViewById(R.id.universal_extras_quality_call_results);
        callEta = findViewById(R.id.universal_extras_quality_call_eta);

        resultsAvatar = findViewById(R.id.universal_extras_quality_results_avatar);
        resultsTitle = findViewById(R.id.universal_extras_quality_results_title);
        resultsSubtitle = findViewById(R.id.universal_extras_quality_results_subtitle);
        resultsContainer = findViewById(R.id.universal_extras_quality_results_results);

        findViewById(R.id.start_button)
                .setOnClickListener(view -> startAudit(true));

        localVideo = findViewById(R.id.video_producer);
        remoteVideo = findViewById(R.id.video_consumer);
        remoteVideo.setScaleType(VideoConsumerView.ScaleType.CROP);

        callIndicatorOut = findViewById(R.id.call_indicator_out);
        callIndicatorIn = findViewById(R.id.call_indicator_in);

        bindParticipantVideo();

        // The start layout is visible only when there is no audit to show.
        startLayout.setVisibility(auditSession == null ? View.VISIBLE : View.GONE);
        updateAllSteps();

        // Auto-start runs only for a fresh launch: no audit yet, no saved state, not reopened from
        // recent apps, and the AUTO_START extra set to true.
        if (auditSession == null) {
            boolean fromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
            if (savedInstanceState == null && !fromHistory) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("com.lanmezo.extras.quality.AUTO_START") && (extras.getBoolean("com.lanmezo.extras.quality.AUTO_START"))) {
                    startAudit(true);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.universal_extras_qos_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The bus is unregistered here to match the registration in onCreate. The stored audit is
     * dropped only when the screen is really finishing, so a new launch shows the start layout
     * while a configuration change keeps the results.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("QOS", "onDestroy() called, isFinishing:" + isFinishing());

        rtcc.bus().unregister(this);
        if (isFinishing()) {
            AuditService.lastAudit = null;
        }
    }

    @Subscribe
    public void onFinishedEvent(AuditEvent.Finished event) {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Sharing requires a non-empty results URL; otherwise the item only consumes the
            // click.
            case R.id.menu_item_share: {

                String url = auditSession != null ? auditSession.results.url : null;
                if (!TextUtils.isEmpty(url)) {
                    // From Android N the chooser offers both sending the URL as text and opening
                    // it; when nothing resolves, it falls back to the plain-text chooser, which
                    // also serves older releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        Intent chooser = Intent.createChooser(new Intent(), null);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                        sendIntent.setType("text/plain");
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{sendIntent, viewIntent});

                        if (chooser.resolveActivity(getPackageManager()) != null) {
                            startActivity(chooser);
                        } else {
                            shareText(url);
                        }

                    } else {
                        shareText(url);
                    }
                }

                return true;
            }

            // Restart goes through startAudit with prompting, so missing permissions are requested
            // again.
            case R.id.menu_item_refresh: {
                startAudit(true);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Participant changes with at least one participant trigger a rebind, which attaches the first
     * conference participant or the one-to-one peer.
     */
    @Subscribe
    public void onParticipantsEvent(ParticipantsEvent event) {
        if (event.participants.length > 0) {
            bindParticipantVideo();
        }
    }

    /**
     * Restart is shown once the audit is DONE or ABORTED and the resource flag allows it. Share
     * additionally needs a DONE audit whose results step is DONE with a non-empty URL; the done
     * check comes first, so auditSession.results is read only when the audit exists.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean done = auditSession != null && (auditSession.status == Audit.Status.DONE);
        boolean abort = auditSession != null && (auditSession.status == Audit.Status.ABORTED);
        boolean canRestart = getResources().getBoolean(R.bool.universal_extras_qos_menu_restart);
        boolean canShare = getResources().getBoolean(R.bool.universal_extras_qos_menu_share);
        MenuItem restartItem = menu.findItem(R.id.menu_item_refresh);
        restartItem.setVisible(canRestart && (done || abort));
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        shareItem.setVisible(canShare && done && auditSession.results.status == Audit.Status.DONE && !TextUtils.isEmpty(auditSession.results.url));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);

        // For code 1, the first permission still missing decides the outcome: if a rationale may
        // be shown and the one-time retry is unused, the request is repeated; otherwise the app
        // settings screen opens with code 2. When all are granted, the audit starts without
        // prompting.
        switch (requestCode) {
            case 1:
                for (String permission : requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        if (canShowRationale && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            canShowRationale = false;
                            ActivityCompat.requestPermissions(this, permissions, 1);
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 2);
                        }
                        return;
                    }
                }

                startAudit(false);
                break;
        }
    }

    /**
     * On entering a call, a started remote view is given EmptyFrame.INSTANCE through onFrame;
     * other statuses are ignored.
     */
    @Subscribe
    public void onRtccStatus(Rtcc.Status status) {
        switch (status) {
            case IN_CALL:
                if (remoteVideo.isStarted()) {
                    remoteVideo.onFrame(EmptyFrame.INSTANCE);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("QoS", "onStart() called");
    }

    @Subscribe
    public void onStartedEvent(AuditEvent.Started event) {
        auditSession = event.audit;
        updateAllSteps();
        supportInvalidateOptionsMenu();
    }

    /**
     * Local capture starting triggers a rebind so both videos attach. When capture stops, the
     * remote participant and the local camera are detached from the views; with no current call,
     * nothing is detached.
     */
    @Subscribe
    public void onStatusEvent(StatusEvent event) {
        switch (event.status) {
            case LOCAL_CAPTURE_STARTED:
                bindParticipantVideo();
                break;
            case ON_CAPTURE_STOPPED:
                Call call = rtcc.call().currentCall;
                if (call == null) {
                    return;
                }
                Participant participant = remoteVideo.participant();
                if (participant != null) {
                    participant.detach();
                }
                call.video.detach();
                break;
        }
    }

    /**
     * Leaving the screen stops the audit service, but a configuration change does not, so rotating
     * keeps the audit running.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isChangingConfigurations()) {
            stopService(new Intent(this, AuditService.class));
        }
    }
}
