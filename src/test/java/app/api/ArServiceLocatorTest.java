/*
 * Checks against AppRule's backend that services built by ArServiceLocator for several
 * environments, and for a null one, all see the same stored state. The state covers an agent's
 * pincode and identity, case reports, a reference and uploads. Each token or save key is accepted
 * while valid. A deleted or mismatching key is refused.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanmezo.host.AppRule;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.internal.report.CaseReport;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.agent.AgentService;
import app.agent.IdentityState;
import app.model.ArContext;
import app.model.ReferenceInfo;
import app.reference.ReferenceService;
import backend.Backend;
import lib.app.universal.internal.rest.ReportApi;
import media.store.UploadApi;
import media.store.UploadPayload;

@RunWith(RobolectricTestRunner.class)
public class ArServiceLocatorTest {

    @Rule
    public final AppRule host = new AppRule();

    @Test
    public void servicesOfEachEnvironmentAnswerFromWhatEarlierCallsStored() throws Exception {
        // Sets up an agent with a Support use case and a pincode for it. The token built here
        // authorizes every agent call that follows.
        Backend.Account account = host.backend.createAgent();
        String usecase = host.backend.addUsecase(account.id, Collections.singletonMap("name", "Support"));
        String pincodeId = host.backend.createPincode(account.id, usecase).get("id").getAsString();
        ArSaveKey token = new ArSaveKey(account.token);
        AgentService agents = ArServiceLocator.create(AgentService.class, Environment.QUALIF);

        Code code = new Code(agents.getPincode(token, pincodeId).execute().body().data);
        assertEquals(usecase, code.usecaseId);
        IdentityState state = IdentityState.fromDocument(agents.getIdentity(token).execute().body());
        assertEquals(code.value, state.code.value);
        assertEquals("Support", state.usecases.get(0).attributes.get("name"));
        // Deleting the pincode answers 204. After that the same id gives 404, and the identity no
        // longer carries a code.
        assertEquals(204, agents.deletePincode(token, code.value).execute().code());
        assertEquals(404, agents.getPincode(token, pincodeId).execute().code());
        assertNull(IdentityState.fromDocument(agents.getIdentity(token).execute().body()).code);

        // A service built with a null environment still reaches the same backend, which stores the
        // report state as the string guest-ready-notification.
        ReportApi reports = ArServiceLocator.create(ReportApi.class, null);
        CaseReport report = new CaseReport(CaseReport.Data.State.GUEST_READY_NOTIFICATION);
        assertEquals(201, reports.postAgentReport(token, code.caseReportId, report).execute().code());
        assertEquals("guest-ready-notification",
                host.backend.list("case-reports").get(0).getAsJsonObject("attributes").get("state").getAsString());
        // Once the authorization token is deleted, the same key gets 401 from both the identity
        // call and the report call.
        assertEquals(204, agents.deleteAuthorizationToken(account.token).execute().code());
        assertEquals(401, agents.getIdentity(token).execute().code());
        assertEquals(401, reports.postAgentReport(token, code.caseReportId, report).execute().code());

        // The stored reference's config holds saveKey s1, which the upload below uses. An unknown
        // hash, h2, answers 404.
        host.backend.putReference("h1", null, "{\"caseId\":\"c9\",\"config\":{\"saveKey\":\"s1\"}}");
        ReferenceService references = ArServiceLocator.create(ReferenceService.class, Environment.DEV);
        String json = references.fetchReference("en", "h1").execute().body();
        assertEquals("c9", ArContext.parse(json, new ReferenceInfo("h1", Environment.DEV)).caseId);
        assertEquals(404, references.fetchReference("en", "h2").execute().code());
        UploadApi uploads = ArServiceLocator.create(UploadApi.class, Environment.PPR);
        UploadPayload payload = new UploadPayload("a.jpg", "capture", 1L, "AAAA");
        // The id in the upload answer must match the id the backend stored. A different key, s2,
        // is refused with 401.
        String uploaded = uploads.uploadWithKey(new ArSaveKey("s1"), payload).execute().body().data.id;
        assertEquals("a.jpg", host.backend.list("uploads").get(0).getAsJsonObject("attributes").get("filename").getAsString());
        assertEquals(uploaded, host.backend.list("uploads").get(0).get("id").getAsString());
        assertEquals(401, uploads.uploadWithKey(new ArSaveKey("s2"), payload).execute().code());
    }
}
