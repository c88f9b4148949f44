/*
 * Retrofit interface for the audit endpoint: createAudit sends an AuditReceipt and parses the
 * answer into another AuditReceipt.
 */
package internal.core.extras.qos;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The back end's audit endpoint: the receipt of an audit, answered with its results page url.
 */
public interface AuditApi {

    /**
     * Both headers carry the JSON:API media type; the relative path resolves against the base URL
     * of the Retrofit instance.
     */
    @Headers({
        "Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @POST("v2/audits")
    Call<AuditReceipt> createAudit(@Body AuditReceipt receipt);
}
