/*
 * Runs the agent side of push handling in Robolectric. Each test feeds a JSON payload to
 * FcmListenerService under a named extra. It then checks the effects on AgentManager's stores, the
 * posted notifications, the case-report updates kept by the fake backend, and the guest-ready
 * prompt activity. The helpers share per-test state: setUp creates an agent account and a usecase,
 * guestReady fills value and caseReport from a fresh pincode, and prompt keeps the activity
 * controller in shown. Most tests call register() before pushing, because a push for an
 * unregistered agent shows nothing. host.await polls for work that finishes off the main thread.
 */
package com.lanmezo.universal.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanmezo.extras.debug.DeveloperOptionsActivityTest;
import com.lanmezo.host.AppRule;
import com.lanmezo.universal.fcm.FcmListenerService;
import com.lanmezo.universal.fcm.FcmTokenUpdateEvent;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.scenario.Scenario;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.agent.AgentManager;
import app.agent.ArOverlayModel;
import app.call.step.HostPincodeCallStep;
import backend.Backend;
import net.rtccloud.sdk.RemotePeer;
import net.rtccloud.sdk.Rtcc;
import universal.di.UniversalSdk;

/** The agent's pushes through FcmListenerService, AgentManager and the guest-ready prompt. */
@RunWith(RobolectricTestRunner.class)
public class AgentPushTest {

    /**
     * Supplies the application, the fake backend and the await polling used by every helper.
     */
    @Rule
    public final AppRule host = new AppRule();
    private AgentManager manager;
    private Backend.Account account;
    /**
     * The usecase id as the backend returns it; guest-ready payloads embed it unquoted, as a JSON
     * number.
     */
    private String usecase;
    /**
     * Set only by guestReady and read afterwards by the tests that called it.
     */
    private String value;
    /**
     * The case-report id linked to the pincode that guestReady creates.
     */
    private String caseReport;

    @Before
    public void setUp() {
        manager = UniversalSdk.instance.agentManager;
        account = host.backend.createAgent();
        // The usecase turns on "pincode-deleted-auto" for every test in this class.
        usecase = host.backend.addUsecase(account.id, Collections.singletonMap("pincode-deleted-auto", true));
    }

    /** Registers the agent on the developer options' agent page. */
    private void register() {
        DeveloperOptionsActivityTest.register(account.id, account.secret);
        // Registration finishes asynchronously, so this waits until the usecase list is stored; a
        // push sent earlier could reach an agent that is not yet known.
        host.await(() -> manager.usecaseStore.get() != null);
    }

    private void push(String key, String json) {
        // The key of the single extra names the message type and its value is the JSON body;
        // create followed by startCommand delivers one message the way the system would.
        Robolectric.buildService(FcmListenerService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(key, json)).create().startCommand(0, 1);
    }

    /**
     * Collects the state of every update on the matching case report, in stored order; returns an
     * empty list while no report with that id exists.
     */
    private List<String> reports(String caseReport) {
        List<String> states = new ArrayList<>();
        for (JsonObject report : host.backend.list("case-reports")) {
            if (report.get("id").getAsString().equals(caseReport)) {
                for (JsonElement update : report.getAsJsonObject("attributes").getAsJsonArray("updates")) {
                    states.add(update.getAsJsonObject().get("state").getAsString());
                }
            }
        }
        return states;
    }

    private List<Notification> notifications() {
        // Only notifications still posted are listed, so a cancelled notification no longer
        // appears.
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A guest-ready push for the agent's pincode; returns the intent of the notification it shows. */
    private Intent guestReady() throws Exception {
        // The pincode is created before registering, so registration loads it as the agent's
        // current code.
        JsonObject pincode = host.backend.createPincode(account.id, usecase);
        register();
        value = pincode.getAsJsonObject("attributes").get("value").getAsString();
        caseReport = pincode.getAsJsonObject("relationships").getAsJsonObject("case-report")
                .getAsJsonObject("data").get("id").getAsString();
        // The await waits for the "guest-ready-notification" state, which marks that the
        // notification was shown.
        push("guest-ready", "{\"pincode\":\"" + value + "\",\"usecase-id\":" + usecase + ",\"case-report-id\":\"" + caseReport + "\"}");
        host.await(() -> reports(caseReport).contains("guest-ready-notification"));
        // The first notification's tap intent must open the pending-call prompt; the caller passes
        // it to prompt().
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(UniversalAgentCallPendingActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * Kept so a test can destroy the prompt activity and check that its timeout dies with it.
     */
    private ActivityController<UniversalAgentCallPendingActivity> shown;

    /**
     * A button of 0 leaves the dialog open; the DialogInterface button constants are negative, so
     * 0 never matches one. After a click, idling the main looper runs the work the click posted.
     */
    private UniversalAgentCallPendingActivity prompt(Intent open, int button) {
        shown = Robolectric.buildActivity(UniversalAgentCallPendingActivity.class, open).setup();
        UniversalAgentCallPendingActivity prompt = shown.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (button != 0) {
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return prompt;
    }

    @Test
    public void pincodeCreatedIsFetchedAndStoredThenDestroyedMarksItDeleted() throws Exception {
        // pincode-created carries only the id, so the manager fetches the pincode from the backend
        // and the test waits for it to be stored.
        register();
        assertNull(manager.getCode());
        JsonObject pincode = host.backend.createPincode(account.id, usecase);
        push("pincode-created", "{\"id\":\"" + pincode.get("id").getAsString() + "\"}");
        host.await(() -> manager.getCode() != null);
        String value = pincode.getAsJsonObject("attributes").get("value").getAsString();
        assertEquals(value, manager.getCode().value);
        assertEquals(usecase, manager.getCode().usecaseId);

        List<Code> posted = new ArrayList<>();
        Object listener = new Object() {
            @media.sdk.core.bus.Subscribe
            public void onCode(Code code) {
                posted.add(code);
            }
        };
        // The listener is registered only around the destroyed push, so the deleted Code must be
        // posted while startCommand runs; the push names the code by its value, not its id.
        Rtcc.instance().bus().register(listener);
        push("pincode-destroyed", "{\"value\":\"" + value + "\"}");
        Rtcc.instance().bus().unregister(listener);
        assertTrue(posted.get(0).deleted);
        assertNull(manager.getCode());
    }

    @Test
    public void guestReadyPromptAcceptReportsAndStartsTheAgentsCall() throws Exception {
        // Accepting finishes the prompt, clears the notification, reports "agent-call-accepted"
        // and moves the current scenario to the host pincode call step.
        UniversalAgentCallPendingActivity prompt = prompt(guestReady(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(prompt.isFinishing());
        assertTrue(notifications().isEmpty());
        host.await(() -> reports(caseReport).contains("agent-call-accepted"));
        assertTrue(UniversalSdk.instance.scenarios.current.currentStep() instanceof HostPincodeCallStep);
    }

    @Test
    public void guestReadyPromptDeclineReportsAndEnds() throws Exception {
        Intent open = guestReady();
        // A peer connected on the pincode stands in for the guest, so the decline message sent to
        // it can be read.
        RemotePeer guest = RemotePeer.connect(value);
        UniversalAgentCallPendingActivity prompt = prompt(open, DialogInterface.BUTTON_NEGATIVE);

        assertTrue(prompt.isFinishing());
        host.await(() -> reports(caseReport).contains("agent-call-declined"));
        // The scenario is read after the click and then awaited until ENDED.
        Scenario scenario = UniversalSdk.instance.scenarios.current;
        host.await(() -> scenario.status == Scenario.Status.ENDED);
        assertEquals("@DIRECT_DECLINE@", new String(guest.received.get(0), StandardCharsets.UTF_8));
    }

    @Test
    public void promptClosesOnItsOwnRequestsCancelOrAfterAMinute() throws Exception {
        Intent open = guestReady();
        // other copies only the pincode and keeps default values in its other fields; cancelling
        // with it leaves the prompt open, so a match takes more than the pincode. Cancelling with
        // the prompt's own extra closes it.
        GuestReady same = open.getParcelableExtra("extra_data");
        GuestReady other = new GuestReady();
        other.pincode = same.pincode;
        UniversalAgentCallPendingActivity prompt = prompt(open, 0);
        UniversalNotification.GUEST_READY.cancel(host.app, other);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isFinishing());
        UniversalNotification.GUEST_READY.cancel(host.app, same);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isFinishing());
        shown.destroy();
        // The prompt was destroyed before its minute ran out, so no timeout toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(ShadowToast.getLatestToast());

        prompt = prompt(open, 0);
        // Left open for 60 s, the prompt finishes with the timeout toast. The report holds only
        // the notification state, because a timeout reports neither accept nor decline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(prompt.isFinishing());
        assertEquals("Call request time out. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("guest-ready-notification"), reports(caseReport));
    }

    @Test
    public void testPushShowsThePingNotificationToARegisteredAgentOnly() throws Exception {
        // Sent before registration, the test push shows nothing; after registration its message
        // becomes the notification text.
        push("test", "{\"message\":\"hello\"}");
        assertTrue(notifications().isEmpty());
        register();
        push("test", "{\"message\":\"hello\"}");
        assertEquals("hello", shadowOf(notifications().get(0)).getContentText());
    }

    @Test
    public void guestReadyForAnotherPincodeIsIgnored() throws Exception {
        host.backend.createPincode(account.id, usecase);
        register();
        String stored = manager.getCode().caseReportId;
        // The pincode "x" does not match the stored code, so nothing is shown and the stored code
        // keeps its own case report instead of taking "c3".
        push("guest-ready", "{\"pincode\":\"x\",\"usecase-id\":" + usecase + ",\"case-report-id\":\"c3\"}");
        assertTrue(notifications().isEmpty());
        assertEquals(stored, manager.getCode().caseReportId);
    }

    @Test
    public void agentUnregisteredPushOrA401WipesTheAgent() throws Exception {
        register();
        // The overlay store is filled first so that clearing it can be observed.
        manager.arOverlayModelStore.store(Collections.singletonList(new ArOverlayModel()));
        // An unregister push for another id leaves this agent in place; only its own id wipes the
        // agent, the usecases and the overlays.
        push("agent-unregistered", "{\"id\":\"other\"}");
        assertTrue(manager.getAgent() != null);
        push("agent-unregistered", "{\"id\":\"" + account.id + "\"}");
        assertNull(manager.getAgent());
        assertNull(manager.usecaseStore.get());
        assertNull(manager.arOverlayModelStore.get());

        register();
        // Once the authorization is revoked, any backend call returns 401. Here the fetch
        // triggered by pincode-created does so, and the agent is wiped, including its "identity"
        // entry in the "universal_agent" preferences.
        host.backend.revoke(manager.getAgent().getAuthorization());
        push("pincode-created", "{\"id\":\"1\"}");
        host.await(() -> manager.getAgent() == null);
        assertNull(host.app.getSharedPreferences("universal_agent", Context.MODE_PRIVATE).getString("identity", null));
    }

    @Test
    public void theTokenOfProcessStartIsSentOnceOnRegistration() throws Exception {
        // The token is taken from analytics before registration; registration must send that token
        // to the backend identity.
        String token = UniversalSdk.instance.analytics.getToken();
        register();
        host.await(() -> token.equals(manager.getAgent().getFcmToken()));
        JsonObject identity = host.backend.store.get("identities", account.id);
        assertEquals(token, identity.getAsJsonObject("attributes").get("fcm-token").getAsString());

        // a second send would be refused (401) and wipe the agent
        host.backend.revoke(manager.getAgent().getAuthorization());
        Rtcc.instance().bus().post(new FcmTokenUpdateEvent());
        // Idling for 1 s runs delayed work and the sleep lets background calls finish; the final
        // idle delivers their results. The agent survives, so the token event sent nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.getAgent() != null);
    }
}
