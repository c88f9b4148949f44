/*
 * Retrofit interface with two calls to the same case-report endpoint. They differ only in the
 * credential header, so the caller picks one by the kind of user.
 */
package lib.app.universal.internal.rest;

import com.lanmezo.universal.internal.report.CaseReport;

import app.api.ArSaveKey;
import lib.app.universal.auth.ArSessionKey;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Case-report updates (JSON:API). The host sends its agent token, guests and attendees their
 * session id.
 */
public interface ReportApi {

    /**
     * Retrofit turns the token argument into the header value; the report id is placed into the
     * path.
     */
    @Headers({
        "Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @POST("v2/case-reports/{id}")
    Call<Void> postAgentReport(
        @Header("X-Authorization-Token") ArSaveKey token,
        @Path("id") String caseReportId,
        @Body CaseReport report);

    /**
     * The header value comes from ArSessionKey.toString(), which is the raw session id. The Void
     * response means the body is not read.
     */
    @Headers({
        "Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @POST("v2/case-reports/{id}")
    Call<Void> postSessionReport(
        @Header("X-Session-Id") ArSessionKey session,
        @Path("id") String caseReportId,
        @Body CaseReport report);
}
