/*
 * Tests location sharing during calls. An active call starts LocationService; the test finds that
 * start request and runs the service. It then feeds GPS fixes through the shadow LocationManager
 * and checks the "@LOCATION@" messages the remote peer receives, and the single "user-location"
 * update posted to case report c1 after hang-up. Guest calls report under the reference owner in a
 * "guest" object, host calls under the agent identity in a "host" object. Each test sets
 * locationManager before using the helpers, and runStartedService sets service for hangUp.
 */
package com.lanmezo.universal.internal.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.lanmezo.host.AppRule;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.scenario.Scenario;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.agent.AgentManager;
import app.call.step.FetchReferenceStep;
import app.model.ArContext;
import app.model.ReferenceInfo;
import backend.Backend;
import lib.app.universal.session.json.Json;
import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.RemotePeer;
import universal.di.UniversalSdk;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Rule
    public final AppRule host = new AppRule();

    private LocationManager locationManager;
    private ServiceController<LocationService> service;

    /** A gps fix stamped now on the elapsed clock (the fused client drops fixes less than 10 s apart). */
    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // The wall time is the same fixed value for every fix, so every message carries the same
        // timestamp text.
        location.setTime(1628696408000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Runs the LocationService that the active call started, as the system would. */
    private void runStartedService() {
        Intent intent;
        // Drains the queue of started services, skipping any other service, and fails if the call
        // never started LocationService; call it only once the call is active.
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(LocationService.class.getName())) {
                service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("LocationService not started");
    }

    private void simulate(Location location) {
        // Idling delivers the listener callback, which runs on the main looper.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void advance() {
        // 11 s is one second past the spacing noted on fix, so the next simulated fix is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /** The peer hangs up: the service stops itself and the system destroys it. */
    private void hangUp(RemotePeer peer) {
        peer.hangup();
        // Robolectric does not destroy a service that stops itself, so destroy() is called by
        // hand; tests wait for the report only after this.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** A guest's direct call (case c1, session s1), accepted and answered by the peer "agent". */
    private RemotePeer guestCall() {
        // The peer name matches the reference's recipient, so it receives the guest's call
        // request, accepts it, then answers the call.
        RemotePeer agent = RemotePeer.connect("agent");
        host.backend.putReference("h1", null, "{\"caseId\":\"c1\",\"reference\":{\"role\":\"GUEST\",\"recipient\":\"agent\","
                + "\"sessionId\":\"s1\"},\"meeting\":{}}");
        UniversalSdk.start(new Scenario(FetchReferenceStep.create(new ReferenceInfo("h1", Environment.PROD))));
        host.await(() -> agent.received.size() == 1);
        agent.send("@DIRECT_ACCEPT@");
        agent.callApp(true);
        host.await(() -> agent.call() != null && agent.call().status == Call.Status.ACTIVE);
        // Cleared so that only location messages remain in what the peer received.
        agent.received.clear();
        return agent;
    }

    /** The user-location updates posted to case report c1. */
    private List<JsonObject> locationReports() {
        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject report : host.backend.list("case-reports")) {
            if (report.get("id").getAsString().equals("c1")) {
                // Only "user-location" updates count; other states on the same report are skipped.
                report.getAsJsonObject("attributes").getAsJsonArray("updates").forEach(update -> {
                    if (update.getAsJsonObject().get("state").getAsString().equals("user-location")) {
                        reports.add(update.getAsJsonObject());
                    }
                });
            }
        }
        return reports;
    }

    private static List<String> messages(RemotePeer peer) {
        List<String> messages = new ArrayList<>();
        // Decoded with the platform default charset.
        for (byte[] data : peer.received) messages.add(new String(data));
        return messages;
    }

    @Test
    public void guestCallSendsEachFixAndReportsTheMostAccurateUnderItsSession() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = host.app.getSystemService(LocationManager.class);
        // The last known fix (accuracy 20) is sent as soon as the service runs, before any
        // simulated fix.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(45.0, 6.0, 20f));
        RemotePeer agent = guestCall();
        runStartedService();
        advance();
        simulate(fix(45.1, 6.1, 5.8f));
        advance();
        simulate(fix(45.2, 6.2, 40f));

        // Accuracy is truncated in the message text, so 5.8f appears as "5" while 20f and 40f
        // appear unchanged.
        assertEquals(List.of("@LOCATION@45.0@6.0@2021-08-11T15:40:08.000Z@20", "@LOCATION@45.1@6.1@2021-08-11T15:40:08.000Z@5",
                "@LOCATION@45.2@6.2@2021-08-11T15:40:08.000Z@40"), messages(agent));
        // the AR photo upload reads the latest fix
        assertEquals(45.2, ArContext.current().session.location.getLatitude(), 1e-9);

        hangUp(agent);
        host.await(() -> !locationReports().isEmpty());
        // The report keeps the most accurate fix, not the latest. Of the accuracies 20, 5.8 and 40
        // it picks 5.8 at latitude 45.1, with its full accuracy, and posts exactly one report.
        JsonObject report = locationReports().get(0);
        assertEquals("references/h1", report.getAsJsonObject("meta").get("owner").getAsString());
        JsonObject guest = report.getAsJsonObject("guest");
        assertEquals(45.1, guest.get("latitude").getAsDouble(), 1e-9);
        assertEquals(5.8f, guest.get("accuracy").getAsFloat(), 1e-6);
        assertEquals(1, locationReports().size());
    }

    @Test
    public void hostReportsUnderTheAgentsToken() throws IOException {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = host.app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.8, 2.3, 12f));
        Backend.Account account = host.backend.createAgent();
        String usecaseId = host.backend.addUsecase(account.id, Map.of());
        JsonObject pincode = host.backend.createPincode(account.id, usecaseId);
        String value = pincode.getAsJsonObject("attributes").get("value").getAsString();
        AgentManager agents = UniversalSdk.instance.agentManager;
        // The agent, its code and a usecase go straight into the stores from JSON, with no
        // registration, so the agent's token authorizes the report.
        agents.agentStore.store(Json.MOSHI.adapter(Agent.class).fromJson(
                "{\"id\":\"" + account.id + "\",\"authorization\":\"" + account.token + "\"}"));
        agents.codeStore.store(Json.MOSHI.adapter(Code.class).fromJson("{\"id\":\"" + pincode.get("id").getAsString()
                + "\",\"value\":\"" + value + "\",\"usecase-id\":\"" + usecaseId + "\"}"));
        Usecase usecase = new Usecase();
        usecase.id = usecaseId;
        agents.usecaseStore.store(List.of(usecase));
        // without recording the host calls the guest on the pincode
        RemotePeer attendee = RemotePeer.connect(value);
        attendee.autoAnswer = true;
        GuestReady message = new GuestReady();
        message.pincode = value;
        message.usecaseId = Long.parseLong(usecaseId);
        message.caseReportId = "c1";
        // Accepting the guest-ready message starts the host's call to the attendee, who answers by
        // itself.
        agents.acceptGuestReady(message);
        host.await(() -> attendee.call() != null && attendee.call().status == Call.Status.ACTIVE);
        runStartedService();

        // The host sends its last known fix too, with its accuracy 12 shown as "12".
        assertTrue(messages(attendee).contains("@LOCATION@48.8@2.3@2021-08-11T15:40:08.000Z@12"));
        hangUp(attendee);
        host.await(() -> !locationReports().isEmpty());
        JsonObject report = locationReports().get(0);
        // A host report is owned by the agent's identity and carries its fix under "host".
        assertEquals("identities/" + account.id, report.getAsJsonObject("meta").get("owner").getAsString());
        assertEquals(48.8, report.getAsJsonObject("host").get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void withoutPermissionNothingIsRequestedNorPosted() {
        // No location permission is granted here, so the service must register no listener and
        // send nothing, even for the last known fix.
        locationManager = host.app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(45.0, 6.0, 20f));
        RemotePeer agent = guestCall();
        runStartedService();
        advance();
        simulate(fix(45.1, 6.1, 5f));

        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertTrue(agent.received.isEmpty());
        hangUp(agent);
        long end = System.currentTimeMillis() + 500;
        // await works here as a half-second wait, giving any late report time to arrive before
        // checking that none did.
        host.await(() -> System.currentTimeMillis() > end);
        assertTrue(locationReports().isEmpty());
    }
}
