/*
 * Drives the call scenario end to end against the in-process backend and a simulated remote peer.
 * Each test seeds the backend through the rule and starts a Scenario through UniversalSdk. It then
 * waits on the rule until the peer or the scenario reaches a state, and asserts on the scenario
 * status, the peer's received messages or the backend's collections. The shared state is the
 * static UniversalSdk.instance, so each test starts its own scenarios and checks
 * scenarios.status() after each peer action. Messages pile up in agent.received in arrival order,
 * so an index counts the requests sent so far.
 */
package app.call.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lanmezo.host.AppRule;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.scenario.Scenario;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.agent.AgentManager;
import app.model.ReferenceInfo;
import backend.Backend;
import lib.app.universal.session.json.Json;
import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.RemotePeer;
import net.rtccloud.sdk.Rtcc;
import universal.di.UniversalSdk;

@RunWith(RobolectricTestRunner.class)
public class CallStepsTest {

    /**
     * The rule supplies the backend that every test seeds and the await helper that polls until a
     * condition holds.
     */
    @Rule
    public final AppRule host = new AppRule();

    @Test
    public void directRequestAbortsOnDeclineAndProceedsOnAccept() {
        // The peer connects under the id "agent", which matches the recipient in the stored
        // reference, so the direct request is delivered to it.
        RemotePeer agent = RemotePeer.connect("agent");
        // Reference h1 has a GUEST role, a recipient and an empty meeting; the second argument is
        // passed as null.
        host.backend.putReference("h1", null, "{\"caseId\":\"c1\",\"reference\":{\"role\":\"GUEST\",\"recipient\":\"agent\"},\"meeting\":{}}");

        UniversalSdk.start(new Scenario(FetchReferenceStep.create(new ReferenceInfo("h1", Environment.PROD))));
        host.await(() -> agent.received.size() == 1);
        // The request payload begins with uid and hash, both equal to the reference hash h1.
        assertTrue(new String(agent.received.get(0)).startsWith("@DIRECT_REQUEST@{\"uid\":\"h1\",\"hash\":\"h1\""));
        // The status is asserted right after send with no await, so the test expects a decline to
        // end the scenario as soon as it is delivered.
        agent.send("@DIRECT_DECLINE@");
        assertEquals(Scenario.Status.ENDED, UniversalSdk.instance.scenarios.status());

        // The same reference is fetched again after the first scenario ended. The peer's list is
        // never cleared, so the second request makes the count 2.
        UniversalSdk.start(new Scenario(FetchReferenceStep.create(new ReferenceInfo("h1", Environment.PROD))));
        host.await(() -> agent.received.size() == 2);
        agent.send("@DIRECT_ACCEPT@");
        // An accept keeps the scenario active until the call itself ends.
        assertEquals(Scenario.Status.ACTIVE, UniversalSdk.instance.scenarios.status());
        // The peer calls the app, and the test waits for that call to become active before hanging
        // up, which must end the scenario.
        agent.callApp(true);
        host.await(() -> agent.call() != null && agent.call().status == Call.Status.ACTIVE);
        agent.hangup();
        assertEquals(Scenario.Status.ENDED, UniversalSdk.instance.scenarios.status());
    }

    @Test
    public void referenceWithDelayKeepsTheDelayThenCallsAndGoesBackWhenTheDelayFails() {
        RemotePeer agent = RemotePeer.connect("agent");
        // The delay is filled in per case: -1 first, then 5.
        String json = "{\"caseId\":\"c1\",\"reference\":{\"role\":\"GUEST\",\"recipient\":\"agent\",\"delay\":%d},\"meeting\":{}}";
        host.backend.putReference("h2", null, String.format(json, -1));
        UniversalSdk.start(new Scenario(FetchReferenceStep.create(new ReferenceInfo("h2", Environment.PROD))));
        // With a delay of -1 the scenario ends and nothing is written to the backend's delays
        // collection.
        host.await(() -> UniversalSdk.instance.scenarios.status() == Scenario.Status.ENDED);
        assertTrue(host.backend.list("delays").isEmpty());

        host.backend.putReference("h1", null, String.format(json, 5));
        UniversalSdk.start(new Scenario(FetchReferenceStep.create(new ReferenceInfo("h1", Environment.PROD))));
        // Waiting for exactly one received message also shows that the -1 case sent no request to
        // the agent.
        host.await(() -> agent.received.size() == 1);
        // With a delay of 5 the value is stored as the delay attribute of the first delays record,
        // and the direct request still goes out.
        assertEquals(5, host.backend.list("delays").get(0).getAsJsonObject("attributes").get("delay").getAsInt());
        assertTrue(new String(agent.received.get(0)).startsWith("@DIRECT_REQUEST@{\"uid\":\"h1\",\"hash\":\"h1\""));
    }

    @Test
    public void hostPincodeCallHostsTheMeetingPointCallsTheAttendeeAndDeletesThePincode() throws IOException {
        // Creates an agent account with a usecase whose attributes turn on recording and automatic
        // pincode deletion, then creates a pincode for that usecase; its value and mpi are read
        // from the pincode's attributes.
        Backend.Account account = host.backend.createAgent();
        Map<String, Object> attributes = Map.of("recording", true, "pincode-deleted-auto", true);
        String usecaseId = host.backend.addUsecase(account.id, attributes);
        JsonObject pincode = host.backend.createPincode(account.id, usecaseId);
        String value = pincode.getAsJsonObject("attributes").get("value").getAsString();
        String mpi = pincode.getAsJsonObject("attributes").get("mpi").getAsString();
        // The agent manager's stores are filled directly with the account, the pincode and the
        // usecase, parsed through the Moshi adapters, so acceptGuestReady finds them without a
        // registration step.
        AgentManager agents = UniversalSdk.instance.agentManager;
        agents.agentStore.store(Json.MOSHI.adapter(Agent.class).fromJson(
                "{\"id\":\"" + account.id + "\",\"authorization\":\"" + account.token + "\"}"));
        agents.codeStore.store(Json.MOSHI.adapter(Code.class).fromJson("{\"id\":\"" + pincode.get("id").getAsString()
                + "\",\"value\":\"" + value + "\",\"mpi\":\"" + mpi + "\",\"usecase-id\":\"" + usecaseId + "\"}"));
        Usecase usecase = new Usecase();
        usecase.id = usecaseId;
        usecase.attributes = attributes;
        agents.usecaseStore.store(Collections.singletonList(usecase));
        // The attendee answers on its own and waits at the pincode's meeting point, so the call
        // made for the guest-ready message becomes active with no further action.
        RemotePeer attendee = RemotePeer.connect("guest");
        attendee.autoAnswer = true;
        attendee.joinMeetingPoint(mpi);

        GuestReady message = new GuestReady();
        message.pincode = value;
        // The usecase id is parsed from the backend's string, so a non-numeric id would throw
        // NumberFormatException here.
        message.usecaseId = Long.parseLong(usecaseId);
        message.caseReportId = "c1";
        agents.acceptGuestReady(message);

        host.await(() -> attendee.call() != null && attendee.call().status == Call.Status.ACTIVE);
        // The SDK runs under the agent account's uid, and the attendee's call parameters carry
        // uid.type 1.
        assertEquals(account.id, Rtcc.instance().uid);
        assertEquals(1, attendee.call().parameters.bundle.getInt("uid.type"));
        // Hanging up ends the scenario. With pincode-deleted-auto set, the code is then cleared
        // from the manager and the backend's pincodes list becomes empty; this happens
        // asynchronously, so it is awaited.
        attendee.hangup();
        assertEquals(Scenario.Status.ENDED, UniversalSdk.instance.scenarios.status());
        host.await(() -> agents.getCode() == null);
        assertTrue(host.backend.list("pincodes").isEmpty());
    }
}
