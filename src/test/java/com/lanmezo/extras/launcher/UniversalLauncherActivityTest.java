/*
 * Checks the launcher screen under Robolectric in two situations. With no scenario running, it
 * shows the info screen: a button appears for each kind of installed app that answers the matching
 * intent, each button starts that app, and a link in the message opens QualityOfServiceActivity.
 * With a scenario still active in UniversalSdk, the launcher finishes at once and hands over to
 * UniversalLoadingActivity. Both cases rely on AppRule for the application, the back end and the
 * reset of static SDK state between them.
 */
package com.lanmezo.extras.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.extras.qos.QualityOfServiceActivity;
import com.lanmezo.host.AppRule;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.ui.UniversalLoadingActivity;

import net.rtccloud.sdk.RemotePeer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.call.step.FetchReferenceStep;
import app.model.ReferenceInfo;
import universal.di.UniversalSdk;

@RunWith(RobolectricTestRunner.class)
public class UniversalLauncherActivityTest {

    @Rule
    public final AppRule host = new AppRule();

    @Test
    public void infoScreenOffersTheQualityTestAndTheInstalledApps() {
        // A fake messaging app gets a SENDTO filter on the smsto scheme, plus MAIN/LAUNCHER so it
        // also counts as an installed app. No app answers email, which is why the email button is
        // expected to stay GONE.
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is added before its filters, since the filters attach to a component the
        // package manager already knows.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(sms, filter);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(sms, main);

        try (ActivityController<UniversalLauncherActivity> controller = Robolectric.buildActivity(UniversalLauncherActivity.class).setup()) {
            UniversalLauncherActivity activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.universal_extras_launcher_button_sms).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.universal_extras_launcher_button_email).getVisibility());

            // The clicks go through the activity, so the started intents are read from the
            // activity's shadow in click order.
            activity.findViewById(R.id.universal_extras_launcher_button_sms).performClick();
            assertEquals("com.example.sms", shadowOf(activity).getNextStartedActivity().getPackage());
            activity.findViewById(R.id.universal_extras_launcher_button_browser).performClick();
            assertEquals("https://www.example.com", shadowOf(activity).getNextStartedActivity().getDataString());

            TextView message = activity.findViewById(R.id.universal_extras_launcher_message);
            assertTrue(message.getText().toString().contains("Test your device and connection"));
            // The link is a ClickableSpan inside the message text. Calling its onClick on the
            // TextView has the effect of a tap without needing layout coordinates.
            Spanned text = (Spanned) message.getText();
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
            assertEquals(QualityOfServiceActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void activeScenarioIsResumedInsteadOfTheInfoScreen() {
        // A direct request the agent leaves unanswered: the scenario stays ACTIVE, with no call.
        RemotePeer agent = RemotePeer.connect("agent");
        // Reference h1 names the agent as recipient with a GUEST role, so starting the scenario
        // sends the agent one direct request. The agent never answers, so no call starts and the
        // scenario stays ACTIVE.
        host.backend.putReference("h1", null, "{\"caseId\":\"c1\",\"reference\":{\"role\":\"GUEST\",\"recipient\":\"agent\"},\"meeting\":{}}");
        UniversalSdk.start(new Scenario(FetchReferenceStep.create(new ReferenceInfo("h1", Environment.PROD))));
        host.await(() -> agent.received.size() == 1);
        assertEquals(Scenario.Status.ACTIVE, UniversalSdk.instance.scenarios.status());
        // Earlier starts recorded on the application are dropped, so the next one read is the
        // launcher's.
        shadowOf(host.app).clearNextStartedActivities();

        try (ActivityController<UniversalLauncherActivity> controller = Robolectric.buildActivity(UniversalLauncherActivity.class).setup()) {
            // The launcher finishes during setup instead of showing its info screen, and the
            // loading screen's start is read from the application's shadow.
            assertTrue(controller.get().isFinishing());
            assertEquals(UniversalLoadingActivity.class.getName(),
                    shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
