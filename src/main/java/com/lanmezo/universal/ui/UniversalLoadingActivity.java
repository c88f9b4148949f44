/*
 * Shows a loading screen while a support scenario sets up a call, with a spinner and ACD queue or
 * waiting-time text, a consent dialog and a display-name panel. The static launch path builds the
 * intent from a class name and starts the activity. After that, state comes from the UniversalSdk
 * scenario and the Rtcc call and ACD singletons, read directly or delivered as bus events to the
 * @Subscribe methods while the activity is registered between onStart and onStop. Each event
 * either redraws the views or ends the screen through close(), which marks the finish as
 * self-requested so onStop leaves the scenario running. A 60-second timer cancels the scenario
 * when no call has appeared by then.
 */
package com.lanmezo.universal.ui;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.guest.HttpAcdRequest;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import app.captions.Language;
import app.captions.Languages;
import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;
import app.consent.Consent;
import app.model.ArContext;
import app.sdk.universal.displayname.DisplayNameCallback;
import app.sdk.universal.displayname.DisplayNameConfirmListener;
import app.sdk.universal.displayname.DisplayNameSkipListener;
import universal.feature.Feature;
import app.holder.Wrapper;
import app.sdk.universal.step.acd.AcdStep;

import rtc.sdk.core.acd.AcdStatus;
import media.sdk.core.bus.Subscribe;
import sdk.core.internal.logging.LogChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.acd.AcdQueueEvent;
import net.rtccloud.sdk.event.acd.AcdReadyEvent;
import net.rtccloud.sdk.event.call.StatusEvent;

public class UniversalLoadingActivity extends AppCompatActivity {

    public static final int NO_FLAGS = 0;

    /**
     * Created once in onCreate and cancelled by finish(), onDestroy and a CALLING status, so it
     * can only fire while no call has started.
     */
    public CountDownTimer timeoutTimer = null;

    public LinearLayout loadContainer;
    public UniversalDisplayName displayName;

    /**
     * Resolves the activity class by name through ArRequestFactory, so the intent targets whatever
     * class that lookup returns; null means the lookup failed and callers must check for it.
     */
    public static Intent createIntent(Context context) {
        Class<?> clazz = ArRequestFactory.loadClass(context, "com.lanmezo.universal.ui.UniversalLoadingActivity");
        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            // NEW_TASK lets a non-activity context start it, and SINGLE_TOP reuses an instance
            // already on top instead of stacking a second loading screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else {
            return null;
        }
    }

    public static void launch(Context context) {
        // When the feature is off nothing is started at all.
        if (!Feature.LOADING_ACTIVITY.isEnabled(context)) {
            return;
        }

        Intent intent = createIntent(context);
        // resolveActivity is checked first so an unregistered component is skipped instead of
        // throwing ActivityNotFoundException from startActivity.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            // The fade animation is only used when the looked-up class is exactly this one; any
            // other class returned by the lookup starts with default options.
            if (intent.getComponent().getClassName().equals(UniversalLoadingActivity.class.getName())) {
                context.startActivity(intent,
                        ActivityOptions
                                .makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out)
                                .toBundle());
            } else {
                context.startActivity(intent);
            }
        }
    }

    public KeyguardManager keyguardManager;
    public TextView titleView;
    public TextView messageView;
    public View progressView;
    public AlertDialog dialog;
    /**
     * Set only by close(), so onStop can tell a finish this screen asked for from one the user
     * caused.
     */
    public boolean finishRequested;

    /**
     * Keeps at most one dialog in the dialog field; clearing it lets a later call or a new dialog
     * start from a known empty state.
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Marks the finish as requested before calling finish(), so the onStop that follows skips
     * ending the scenario.
     */
    public final void close() {
        finishRequested = true;
        dismissDialog();
        finish();
    }

    /**
     * Returns true and closes the screen when waiting is over; onCreate and onStart use the result
     * to stop their own setup early.
     */
    public final boolean finishIfScenarioDone() {
        // Without a scenario there is nothing left to wait for
        boolean done = true;
        Scenario scenario = UniversalSdk.instance.scenarios.current;
        if (scenario != null) {
            switch (scenario.status) {
                // INIT and ACTIVE count as done only once the current call is ACTIVE, for example
                // a scenario in ACTIVE with a call still CALLING keeps the screen open.
                case INIT:
                case ACTIVE:
                    Call call = Rtcc.instance().call().currentCall;
                    done = call != null && call.status == Call.Status.ACTIVE;
                    break;
                case ENDED:
                    break;
                // Any status not listed keeps the screen open.
                default:
                    done = false;
                    break;
            }
        }
        if (done) {
            close();
        }
        return done;
    }

    /**
     * Replaces any open dialog with a non-cancellable consent dialog, so the user has to accept or
     * refuse and cannot back out of the choice.
     */
    public final void showConsentDialog(final Consent consent) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        {
            Drawable icon = ArRequestFactory.getDialogIcon(this);
            builder.setIcon(icon);
            builder.setTitle(consent.title);
            builder.setMessage(consent.message);
            builder.setPositiveButton(consent.positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Locking on the consent object keeps the status write and the posted result
                    // together if both buttons fire close in time; a non-PENDING status is logged
                    // but is still overwritten.
                    synchronized (consent) {
                        if (consent.status != Consent.Status.PENDING) {
                            LogChannel log = UniversalSdk.TAG;
                            if (log.warnEnabled) {
                                Log.w(log.tag, "Consent already accepted or refused!");
                            }
                        }
                        consent.status = Consent.Status.ACCEPTED;
                        // The result goes back over the Rtcc bus, so whoever posted the
                        // ConsentRequestEvent learns the answer without a direct reference to this
                        // screen.
                        Rtcc.instance().bus().post(new ConsentResultEvent(consent));
                    }
                }
            });
            builder.setNegativeButton(consent.negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    synchronized (consent) {
                        if (consent.status != Consent.Status.PENDING) {
                            LogChannel log = UniversalSdk.TAG;
                            if (log.warnEnabled) {
                                Log.w(log.tag, "Consent already accepted or refused!");
                            }
                        }
                        consent.status = Consent.Status.REFUSED;
                        Rtcc.instance().bus().post(new ConsentResultEvent(consent));
                    }
                }
            });
            // The empty listener is still needed so the builder creates the neutral button; its
            // click handling is replaced after show().
            builder.setNeutralButton(consent.termsLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(false);
        }
        dialog = builder.create();
        dialog.show();

        // Replacing the neutral button's listener keeps the dialog open when the terms link is clicked
        Button button = this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // getButton only returns a view after show(), which is why this step follows
        // dialog.show().
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = consent.termsUrl != null ? Uri.parse(consent.termsUrl) : null;
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks what to show in priority order: a live ACD status from Rtcc, then the HTTP ACD request
     * of the current AcdStep, then a bare spinner with both labels cleared and hidden.
     */
    public final void updateAcdStatus() {
        AcdStatus status = Rtcc.instance().acd().status;
        if (status != null) {
            showAcdQueue(status);
        } else {
            Scenario scenario = UniversalSdk.instance.scenarios.current;
            Step step = scenario != null ? scenario.currentStep() : null;
            if (step instanceof AcdStep) {
                HttpAcdRequest request = ((AcdStep) step).acdRequest;
                if (request != null) {
                    showAcdRequest(request);
                } else {
                    if (progressView != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    if (titleView != null) {
                        titleView.setText(null);
                    }
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE); // No label means we should hide
                    }
                    if (messageView != null) {
                        messageView.setText(null);
                    }
                    if (messageView != null) {
                        messageView.setVisibility(View.GONE); // No label means we should hide
                    }
                }
            } else {
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                if (titleView != null) {
                    titleView.setText(null);
                }
                if (titleView != null) {
                    titleView.setVisibility(View.GONE); // No label means we should hide
                }
                if (messageView != null) {
                    messageView.setText(null);
                }
                if (messageView != null) {
                    messageView.setVisibility(View.GONE); // No label means we should hide
                }
            }
        }
    }

    /**
     * Shows the HTTP ACD request state; the title and message views always end up visible, even
     * when a status below leaves the message empty.
     */
    public final void showAcdRequest(HttpAcdRequest request) {
        CharSequence title = null;
        // Resource lookups are wrapped so a lookup or format error leaves the text null instead of
        // crashing the screen.
        try {
            title = getText(R.string.universal_acd_title);
        } catch (Exception e) {
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        // ATTENDEE_REQUEST and WAITING_TIME show an estimated wait, the closed and unavailable
        // statuses hide the spinner and clear the message, and anything else shows the spinner
        // with no message.
        switch (request.status) {
            case ATTENDEE_REQUEST:
            case WAITING_TIME:
                String message = null;
                // formatElapsedTime takes seconds, so an estimatedTime of 95 becomes "01:35"
                // before it is put into the localized sentence.
                Object[] args = {DateUtils.formatElapsedTime(request.estimatedTime)};
                try {
                    message = getString(R.string.universal_acd_message_estimated_wait_time, args);
                } catch (Exception e) {
                }
                if (messageView != null) {
                    messageView.setText(message);
                }
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                break;
            case SERVICE_CLOSED:
            case SERVICE_UNAVAILABLE:
            case AGENT_UNAVAILABLE:
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                if (messageView != null) {
                    messageView.setText(null);
                }
                break;
            default:
                if (messageView != null) {
                    messageView.setText(null);
                }
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                break;
        }
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the realtime ACD queue state; a finished status hides both labels but leaves the
     * spinner showing.
     */
    public final void showAcdQueue(AcdStatus status) {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        boolean show = !status.finished;
        CharSequence title = null;
        try {
            title = getText(R.string.universal_acd_title);
        } catch (Exception e) {
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        if (titleView != null) {
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        CharSequence message = null;
        if (show) {
            if (status.ready) {
                try {
                    message = getText(R.string.universal_acd_message_ready);
                } catch (Exception e) {
                }
            } else {
                // Position and size are passed in that order, for example position 3 of 7 fills
                // the queue string's first and second arguments.
                Object[] args = {status.position, status.size};
                try {
                    message = getString(R.string.universal_acd_message_queue, args);
                } catch (Exception e) {
                }
            }
        }
        if (messageView != null) {
            messageView.setText(message);
        }
        if (messageView != null) {
            messageView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Checking isFinishing avoids a second super.finish() when close() runs more than once; the
     * timer and fade transition are still handled on every call.
     */
    @Override
    public void finish() {
        if (!isFinishing()) {
            super.finish();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Subscribe
    public void onAcdQueueEvent(AcdQueueEvent event) {
        showAcdQueue(event.status);
    }

    @Subscribe
    public void onAcdReadyEvent(AcdReadyEvent event) {
        showAcdQueue(event.status);
    }

    @Subscribe
    public void onCallReportEvent(CallReportEvent event) {
        // A call report means the call flow is over, so the screen closes without checking the
        // scenario.
        close();
    }

    @Subscribe
    public void onCallStatusEvent(StatusEvent event) {
        // CALLING stops the timeout so a ringing call is not cancelled at the 60-second mark, and
        // ENDED closes the screen; other statuses are ignored.
        switch (event.status) {
            case CALLING:
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                break;

            case ENDED:
                close();
                break;
        }
    }

    @Subscribe
    public void onConsentRequestEvent(ConsentRequestEvent event) {
        showConsentDialog(event.consent);
    }

    /**
     * Bails out before inflating the layout when relaunched from recents or when the scenario is
     * already done, so in those cases the view fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniversalSdk.TAG.info("UniversalLoadingActivity.onCreate() Scenario status is " + UniversalSdk.instance.scenarios.status());
        setFinishOnTouchOutside(false);
        // A launch from the recent-apps list refers to a past session, so the screen closes
        // straight away instead of showing stale state.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            close();
            return;
        }
        if (finishIfScenarioDone()) {
            return;
        }
        setContentView(R.layout.universal_activity_loading);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        titleView = findViewById(R.id.universal_loading_title);
        messageView = findViewById(R.id.universal_loading_message);
        progressView = findViewById(R.id.universal_loading_progress);

        displayName = findViewById(R.id.display);
        // The display-name panel starts hidden and only replaces the loading container when a
        // DisplayNameRequestEvent arrives.
        displayName.setVisibility(View.GONE);
        loadContainer = findViewById(R.id.load);

        updateAcdStatus();
        // The null check keeps a single timer per activity instance.
        if (timeoutTimer == null) {
            // Runs for 60000 ms with ticks every 10000 ms; the ticks do nothing and only onFinish
            // acts.
            timeoutTimer = new CountDownTimer(60000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Call call = Rtcc.instance().call().currentCall;
                    // Only a request that produced no call at all counts as timed out; once any
                    // current call exists the timer ends silently.
                    if (call == null) {
                        Toast.makeText(UniversalLoadingActivity.this, "Call request time out. Please try again later.", Toast.LENGTH_LONG).show();
                        UniversalSdk.instance.scenarios.cancel();
                        close();
                        if (ArContext.current() != null && ArContext.current().session.returnUrl != null) {
                            String originalQuery = ArContext.current().session.returnUrl;
                            Uri originalUri = Uri.parse(originalQuery);
                            Set<String> params = originalUri.getQueryParameterNames();
                            String reasonQuery;
                            // A return URL with no query parameters gets "?reason=missed"
                            // appended, while one with any parameter gets "&reason=missed", so the
                            // caller learns the call was missed.
                            if (params.isEmpty()) {
                                reasonQuery = originalQuery + "?reason=missed";
                            } else {
                                reasonQuery = originalQuery + "&reason=missed";
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reasonQuery));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            timeoutTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // onStop keeps the dialog over a configuration change; the window goes with the activity.
        dismissDialog();
    }

    /**
     * Swaps the loading container for the display-name panel and wires its buttons to one shared
     * DisplayNameCallback.
     */
    @Subscribe
    public void onDisplayNameRequestEvent(DisplayNameRequestEvent event) {
        final Wrapper wrapper = event.wrapper;

        loadContainer.setVisibility(View.GONE);
        displayName.setVisibility(View.VISIBLE);

        final UniversalDisplayName dn = this.displayName;
        String displayNameMode = ArContext.current().session.displayNameMode;
        DisplayNameCallback dnc = new DisplayNameCallback(this, wrapper);

        // Mode "mandatory" removes the skip button; a null mode also hides the name field; any
        // other mode leaves both showing.
        if (displayNameMode != null && displayNameMode.equals("mandatory")) {
            dn.skipButton.setVisibility(View.GONE);
        }

        if (displayNameMode == null) {
            dn.skipButton.setVisibility(View.GONE);
            dn.nameInput.setVisibility(View.GONE);
        }

        if (wrapper.language != null) {
            Context context = dn.getContext();
            List<Language> languages = Languages.SUPPORTED_LANGUAGES;
            // Names are added in SUPPORTED_LANGUAGES order, so the selection index taken from the
            // same list points at the matching name.
            ArrayList<String> names = new ArrayList<>(languages.size());
            for (Language language : languages) {
                names.add(language.name);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dn.languageSpinner.setAdapter(adapter);
            dn.languageSpinner.setSelection(Languages.SUPPORTED_LANGUAGES.indexOf(wrapper.language));
            dn.languageLayout.setVisibility(View.VISIBLE);
        } else {
            dn.languageLayout.setVisibility(View.GONE);
        }

        dn.confirmButton.setOnClickListener(new DisplayNameConfirmListener(dn, wrapper, dnc));

        dn.skipButton.setOnClickListener(new DisplayNameSkipListener(dn, wrapper, dnc));
    }

    /**
     * Takes HTTP ACD requests posted on the bus and draws them the same way as updateAcdStatus
     * does for a request on the current step.
     */
    @Subscribe
    public void onExternalAcdRequest(HttpAcdRequest request) {
        showAcdRequest(request);
    }

    /**
     * Every scenario status change checks again whether the screen can close.
     */
    @Subscribe
    public void onScenarioStatusEvent(Scenario.StatusEvent event) {
        finishIfScenarioDone();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before the checks means events posted from here on reach this instance, and
        // the screen is redrawn from current state in case events came in while it was stopped.
        UniversalSdk.register(this);
        if (finishIfScenarioDone()) {
            return;
        }
        updateAcdStatus();

        ArContext context = ArContext.current();
        // Without an ArContext there is no consent to ask for, so any dialog left from before is
        // removed.
        if (context == null) {
            dismissDialog();
            return;
        }
        Consent consent = context.call.attributes.guest.consent;
        boolean consentShown = context.session.consentShown;
        boolean consentValid = consent != null && consent.status == Consent.Status.PENDING;

        // The consent dialog is shown only while the consent is still PENDING and the session has
        // not marked it as shown; otherwise a leftover dialog is dismissed.
        if (consentValid && !consentShown) {
            showConsentDialog(consent);
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onStop() {
        // Unregisters first so no bus event reaches the activity once it is stopped.
        UniversalSdk.unregister(this);
        super.onStop();
        // Only a finish the user caused gets through here: close() sets finishRequested, and a
        // configuration change is not finishing for good.
        if (!finishRequested && !isChangingConfigurations() && isFinishing()) {
            dismissDialog();
            Scenario scenario = UniversalSdk.instance.scenarios.current;
            Call call = Rtcc.instance().call().currentCall;
            // Ends the scenario only when it is ACTIVE and no call is ACTIVE yet, for example a
            // user leaving while still queued; a connected call is left alone.
            if (scenario != null && scenario.status == Scenario.Status.ACTIVE && (call == null || call.status != Call.Status.ACTIVE)) {
                // With the device locked the scenario is kept, leaving the user to act after
                // unlocking.
                if (keyguardManager.isKeyguardLocked()) {
                    LogChannel log = UniversalSdk.TAG;
                    if (log.debugEnabled) {
                        Log.d(log.tag, "Keyguard is active, wait for user action");
                    }
                } else {
                    scenario.end();
                }
            }
        }
    }
}
