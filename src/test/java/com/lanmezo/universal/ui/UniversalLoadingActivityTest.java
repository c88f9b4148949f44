/*
 * Runs the loading screen through a scenario. Each test serves a reference JSON from the fake
 * backend under hash "h1", starts a scenario at FetchReferenceStep and opens the
 * UniversalLoadingActivity that the scenario launches. It then follows the screen through consent,
 * display name, queue and call states. Answers records every consent and display-name result
 * posted on the SDK bus, in order, so a test can also check that a tap posted nothing.
 */
package com.lanmezo.universal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.host.AppRule;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.displayname.DisplayNameResultEvent;
import com.lanmezo.universal.scenario.Scenario;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.call.step.FetchReferenceStep;
import app.captions.Languages;
import app.consent.Consent;
import app.model.ReferenceInfo;
import app.util.Utils;
import media.sdk.core.bus.Subscribe;
import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.RemotePeer;
import net.rtccloud.sdk.Rtcc;
import universal.di.SdkComponentImpl;
import universal.di.UniversalSdk;

@RunWith(RobolectricTestRunner.class)
public class UniversalLoadingActivityTest {

    @Rule
    public final AppRule host = new AppRule();

    /** The answers the screen posts on the SDK bus. */
    public static final class Answers {
        /**
         * Results in posting order; in the guest test index 0 is the consent and index 1 the name.
         */
        final List<Object> heard = new ArrayList<>();

        @Subscribe
        public void onConsent(ConsentResultEvent event) {
            heard.add(event);
        }

        @Subscribe
        public void onDisplayName(DisplayNameResultEvent event) {
            heard.add(event);
        }
    }

    private final Answers answers = new Answers();

    /** Starts the scenario of the reference hash serves and opens the loading screen it launches. */
    private UniversalLoadingActivity start(String json) {
        host.backend.putReference("h1", null, json);
        // Answers is registered before the scenario starts, so no early result is missed.
        UniversalSdk.register(answers);
        UniversalSdk.start(new Scenario(FetchReferenceStep.create(new ReferenceInfo("h1", Environment.PROD))));
        // The first activity the scenario starts must be the loading screen; it is built from that
        // intent.
        Intent launched = shadowOf(host.app).getNextStartedActivity();
        assertEquals(UniversalLoadingActivity.class.getName(), launched.getComponent().getClassName());
        return Robolectric.buildActivity(UniversalLoadingActivity.class, launched).setup().get();
    }

    @Test
    public void guestReferenceIsFetchedAskedForConsentAndNameThenCalledUntilTheCallIsActive() {
        RemotePeer agent = RemotePeer.connect("agent");
        // The meeting-point peer answers by itself, so the call reaches ACTIVE once the agent
        // invites the guest there.
        RemotePeer.connect("mp1").autoAnswer = true;
        UniversalLoadingActivity screen = start("{\"caseId\":\"c1\",\"reference\":{\"role\":\"GUEST\",\"primary\":\"agent\","
                + "\"recipient\":\"agent\",\"pincode\":\"123456\"},\"session\":{\"displayNameMode\":\"mandatory\"},"
                + "\"call\":{\"attributes\":{\"guest\":{\"consent\":{\"id\":7,\"title\":\"Recording\",\"message\":\"May we record?\","
                + "\"positiveButton\":\"Accept\",\"negativeButton\":\"Refuse\",\"termsLabel\":\"Terms\"}}}},\"meeting\":{}}");

        // Consent comes from call.attributes.guest.consent in the reference; accepting it posts
        // ACCEPTED with the consent's title.
        host.await(() -> screen.dialog != null && screen.dialog.isShowing());
        screen.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Consent consent = ((ConsentResultEvent) answers.heard.get(0)).consent;
        assertEquals(Consent.Status.ACCEPTED, consent.status);
        assertEquals("Recording", consent.title);

        assertEquals(View.VISIBLE, screen.displayName.getVisibility());
        // The "mandatory" mode hides the skip button, and with no live translation the language
        // picker stays hidden.
        assertEquals(View.GONE, screen.displayName.skipButton.getVisibility());
        assertEquals(View.GONE, screen.displayName.languageLayout.getVisibility());
        screen.displayName.confirmButton.performClick();
        // Confirming with an empty name posts nothing, so only the consent has been heard.
        assertEquals(1, answers.heard.size());
        screen.displayName.nameInput.setText(" Ann ");
        screen.displayName.confirmButton.performClick();
        // The entered name is trimmed of its surrounding spaces before it is posted.
        assertEquals("Ann", ((DisplayNameResultEvent) answers.heard.get(1)).displayName);

        host.await(() -> host.backend.list("calls").size() == 1 && agent.received.size() == 1);
        // The request to the agent is a "SIPOK@@" message whose JSON starts with the pincode as
        // uid, the hash and the case id.
        assertTrue(new String(agent.received.get(0)).startsWith("SIPOK@@{\"uid\":\"123456\",\"hash\":\"h1\",\"caseId\":\"c1\""));
        RemotePeer.moveQueue(2, 3);
        assertEquals("Waiting for an agent", ((TextView) screen.findViewById(R.id.universal_loading_title)).getText().toString());
        // The queue position 2 of 3 from moveQueue is shown as it is in the message.
        assertEquals("You are number 2 of 3 in the queue.",
                ((TextView) screen.findViewById(R.id.universal_loading_message)).getText().toString());

        agent.inviteToMeetingPoint("mp1");
        // Right after the invitation the call is still CALLING and the screen stays; it finishes
        // only once the meeting-point call is active.
        assertEquals(Call.Status.CALLING, Rtcc.instance().call().currentCall.status);
        assertFalse(screen.isFinishing());
        host.await(screen::isFinishing);
        assertEquals("mp1", Rtcc.instance().call().currentCall.uid);
        assertEquals(Call.Status.ACTIVE, Rtcc.instance().call().currentCall.status);
    }

    @Test
    public void unansweredRequestTimesOutToTheReturnUrl() {
        RemotePeer agent = RemotePeer.connect("agent");
        // The agent is connected but never answers, and the reference sets a return URL.
        UniversalLoadingActivity screen = start("{\"caseId\":\"c1\",\"reference\":{\"role\":\"GUEST\",\"recipient\":\"agent\"},"
                + "\"session\":{\"returnUrl\":\"https://example.com/back?case=c1\"},\"meeting\":{}}");
        host.await(() -> agent.received.size() == 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Call request time out. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(Scenario.Status.ENDED, UniversalSdk.instance.scenarios.status());
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        // After the 60 s timeout the scenario ends and the screen opens the return URL with
        // ACTION_VIEW. "reason=missed" is added with "&" because the URL already has a query.
        assertEquals("https://example.com/back?case=c1&reason=missed", back.getDataString());
    }

    @Test
    public void hostPicksTheRoomLanguageAndMaySkipTheName() {
        // A host reference with live translation enabled shows the language picker; the "optional"
        // mode allows skipping the name.
        UniversalLoadingActivity screen = start("{\"caseId\":\"c1\",\"reference\":{\"role\":\"HOST\",\"pincode\":\"123456\"},"
                + "\"session\":{\"displayNameMode\":\"optional\"},\"meeting\":{\"liveTranslation\":{\"enabled\":true}}}");
        host.await(() -> screen.displayName.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, screen.displayName.languageLayout.getVisibility());
        // The picker starts on the first supported language.
        assertEquals(0, screen.displayName.languageSpinner.getSelectedItemPosition());
        screen.displayName.languageSpinner.setSelection(2);
        screen.displayName.skipButton.performClick();
        DisplayNameResultEvent result = (DisplayNameResultEvent) answers.heard.get(0);
        assertEquals(null, result.displayName);
        assertEquals(Languages.SUPPORTED_LANGUAGES.get(2), result.language);
        // Skipping posts a null name with the chosen language, and the use case component's
        // current language becomes that choice.
        assertEquals(Languages.SUPPORTED_LANGUAGES.get(2), ((SdkComponentImpl) Utils.sdk())
                .useCaseComponentProvider.get().currentLanguage());
        // After the name step the screen goes back to its loading view.
        assertEquals(View.VISIBLE, screen.loadContainer.getVisibility());
    }
}
