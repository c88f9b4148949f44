/*
 * Shows an information screen with optional shortcut buttons, unless an SDK scenario is already
 * active, in which case that scenario is resumed and the activity closes at once. onCreate sets up
 * the SDK, then builds the message text, adding a tappable quality-of-service link only when that
 * activity class can be loaded and resolved. It also shows SMS, email and browser buttons, each
 * controlled by a boolean resource. createLauncherIntent turns a sample intent into something
 * launchable: a direct launch intent, a chooser, or null, and null hides the SMS and email
 * buttons. Every button and the link start their target through launchActivity.
 */
package com.lanmezo.extras.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.universal.scenario.Scenario;

import universal.di.ArRequestFactory;
import universal.di.UniversalSdk;
import app.fullscreen.SpanBuilder;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class UniversalLauncherActivity extends AppCompatActivity {

    /**
     * Returns null when the package query throws, when nothing matches, or when no matching
     * package has a launch intent. It returns a single launch intent when only one usable package
     * is left, and a chooser otherwise. For example, three SMS apps that all have launch intents
     * give a chooser whose target is the first app, with the other two in EXTRA_INITIAL_INTENTS.
     */
    public static Intent createLauncherIntent(Context context, Intent matchingIntent) {
        final PackageManager pm = context.getPackageManager();

        final List<ResolveInfo> resolveInfoList;

        try {
            resolveInfoList = pm.queryIntentActivities(matchingIntent, PackageManager.MATCH_DEFAULT_ONLY);

        } catch (Exception e) {
            return null;
        }

        if (resolveInfoList.isEmpty()) {
            return null;
        }

        // directly return the default launch intent when there is a single matching activity for the given intent
        if (resolveInfoList.size() == 1) {
            // The package's main launch entry is used, not the matched activity itself, so the
            // intent's data (such as "smsto:") is not passed on. getLaunchIntentForPackage may
            // return null here.
            return pm.getLaunchIntentForPackage(resolveInfoList.get(0).activityInfo.packageName);
        }

        // build a list of launch intents for all matching activities
        final ArrayList<LabeledIntent> labeledIntents = new ArrayList<>(resolveInfoList.size());

        for (ResolveInfo ri : resolveInfoList) {
            final Intent launchIntent = pm.getLaunchIntentForPackage(ri.activityInfo.packageName);

            // Packages without a launchable entry are dropped, which can shrink the list to zero
            // or one and send it to one of the early returns below.
            if (launchIntent != null) {
                labeledIntents.add(new LabeledIntent(launchIntent, ri.activityInfo.packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        if (labeledIntents.isEmpty()) {
            return null;
        }

        // if we resolve to a single activity, directly return the matching launch intent
        if (labeledIntents.size() == 1) {
            return labeledIntents.get(0);
        }

        // build a chooser intent allowing to choose among the list of all matching activities
        final Intent mainIntent = labeledIntents.remove(0);

        // The first intent was removed from the list before the array is built, so the chooser
        // lists it once as its target rather than a second time among the initial intents.
        final Intent chooser = Intent.createChooser(mainIntent, null /*iTitle*/);

        chooser.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                labeledIntents.toArray(new LabeledIntent[0]));

        return chooser;
    }

    /**
     * Any failure to start, such as no activity handling the intent, is only printed, so a stale
     * target cannot crash the screen.
     */
    public static void launchActivity(UniversalLauncherActivity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize the SDK instance
        UniversalSdk.init(getApplicationContext());

        // When a scenario is active, the activity finishes before setContentView, so none of the
        // view lookups below run.
        if (UniversalSdk.instance.scenarios.status() == Scenario.Status.ACTIVE) {
            // an active scenario takes over: resume it and leave this screen
            UniversalSdk.instance.scenarios.resume();
            finish();
            return;
        }

        setContentView(R.layout.universal_extras_launcher_activity);

        Drawable logoIcon = null;

        // Any exception while loading the drawable leaves logoIcon null. That value is only used
        // by the title-hiding check below.
        try {
            // load the SDK logo icon (available if such a resource has been defined)
            logoIcon = ContextCompat.getDrawable(this, R.drawable.universal_icon);

        } catch (Exception e) {
        }

        // The title is hidden only when both the icon is missing and the name string is empty.
        // Either one alone keeps it visible.
        if (logoIcon == null && TextUtils.isEmpty(getString(R.string.universal_extras_launcher_name))) {
            // hide the title element (there is no logo icon, no text explaining the purpose of the information screen)
            findViewById(R.id.universal_extras_launcher_title).setVisibility(View.GONE);
        }

        final TextView message = findViewById(R.id.universal_extras_launcher_message);
        CharSequence qos = "";

        // The link appears only if this class can be loaded and its intent resolves. Otherwise qos
        // stays empty and the message shows only the base text.
        final Class<?> qosActivityClass = ArRequestFactory.loadClass(this, "com.lanmezo.extras.qos.QualityOfServiceActivity");

        if (qosActivityClass != null) {
            final Intent qosIntent = new Intent(this, qosActivityClass);
            qosIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (qosIntent.resolveActivity(getPackageManager()) != null) {
                // append a clickable link opening the QoS activity
                final SpanBuilder span = new SpanBuilder();
                span.append("\n\n");
                // Four spans are opened (alignment, clickable, image, underline) and four
                // closeSpan calls follow, before the trailing zero-width space is appended.
                span.openSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL));

                span.openSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        launchActivity(UniversalLauncherActivity.this, qosIntent);
                    }
                });

                span.openSpan(new ImageSpan(this, R.drawable.universal_extras_launcher_qos_icon));
                // An ImageSpan draws over the characters it covers, so this single space is the
                // placeholder the icon replaces.
                span.builder.append(' ');
                span.closeSpan();
                span.append("  ");

                span.openSpan(new UnderlineSpan());
                final CharSequence qosLabel = getText(R.string.universal_extras_launcher_qos);
                if (qosLabel != null) {
                    span.builder.append(qosLabel);
                }
                span.closeSpan();
                span.closeSpan();

                span.closeSpan();

                span.append("\u200B"); // zero-width space after the link

                qos = span.build();
            }
        }

        // The link text only receives taps through ClickableSpan when LinkMovementMethod is
        // installed on the TextView.
        message.setText(TextUtils.concat(getText(R.string.universal_extras_launcher_message), qos));
        message.setMovementMethod(LinkMovementMethod.getInstance());

        final boolean smsEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_sms);
        final Intent smsIntent = createLauncherIntent(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        final Button buttonSms = findViewById(R.id.universal_extras_launcher_button_sms);

        // The button shows only when the resource flag is set and some app can handle "smsto:".
        // The listener is attached either way, but it is only reachable while the button is
        // visible.
        buttonSms.setVisibility(smsEnabled && smsIntent != null ? View.VISIBLE : View.GONE);
        buttonSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(UniversalLauncherActivity.this, smsIntent);
            }
        });

        final boolean emailEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_email);
        final Intent emailIntent = createLauncherIntent(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        final Button buttonEmail = findViewById(R.id.universal_extras_launcher_button_email);

        buttonEmail.setVisibility(emailEnabled && emailIntent != null ? View.VISIBLE : View.GONE);
        buttonEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(UniversalLauncherActivity.this, emailIntent);
            }
        });

        final boolean browserEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_browser);
        final String browserHost = getResources().getString(R.string.universal_extras_launcher_button_browser_value);
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + browserHost));
        final Button buttonBrowser = findViewById(R.id.universal_extras_launcher_button_browser);

        buttonBrowser.setVisibility(!browserEnabled ? View.GONE : View.VISIBLE);
        buttonBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(UniversalLauncherActivity.this, browserIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming here happens every time the screen returns to the foreground, not only at
        // creation.
        UniversalSdk.instance.scenarios.resume();
    }
}
