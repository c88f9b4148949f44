/*
 * Retrofit interface declaring JSON:API calls against the v2 endpoints for identity, recordings,
 * authorization tokens, usecases and pincodes. Every request asks for application/vnd.api+json.
 * Calls that send a body also declare it as the content type. Every call except creating and
 * deleting an authorization token carries an ArSaveKey in the X-Authorization-Token header. Each
 * method only builds a Retrofit Call, which the caller must execute or enqueue. Request and
 * response bodies wrap their resource in an ApiDocument.
 */
package app.agent;

import com.lanmezo.universal.agent.Pincode;
import com.lanmezo.universal.agent.Recording;
import com.lanmezo.universal.agent.Usecase;

import app.api.ApiDocument;
import app.api.ArSaveKey;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AgentService {

    /**
     * Sends a partial identity document with PATCH, and the response body carries the identity
     * document the server returns.
     */
    @Headers({
        "Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @PATCH("v2/identity")
    Call<ApiDocument<Identity>> updateIdentity(
        @Header("X-Authorization-Token")
        ArSaveKey token,

        @Body ApiDocument<Identity> identity
    );

    @Headers({
        "Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8",
    })
    @POST("v2/recordings")
    Call<ApiDocument<Recording>> createRecording(
        @Header("X-Authorization-Token")
        ArSaveKey token,
        @Body ApiDocument<Recording> record
    );

    /**
     * Retrofit substitutes recordingId into the {id} segment, URL-encoding it, and sends the
     * changed recording fields with PATCH.
     */
    @PATCH("v2/recordings/{id}")
    @Headers(value = {
        "Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    Call<ApiDocument<Recording>> updateRecording(
        @Header("X-Authorization-Token")
        ArSaveKey token,
        @Path("id")String recordingId,
        @Body ApiDocument<Recording> request
    );

    /**
     * Sends no X-Authorization-Token header; the token request inside the document body is the
     * only input.
     */
    @Headers({
        "Accept: application/vnd.api+json",
        "Content-Type: application/vnd.api+json; charset=UTF-8",
    })
    @POST("v2/authorization-tokens")
    Call<ApiDocument<TokenRequest>> createAuthorizationToken(
        @Body ApiDocument<TokenRequest> request
    );
    /**
     * Also sends no token header; the Void response means any body the server returns is
     * discarded.
     */
    @Headers({
        "Accept: application/vnd.api+json"
    })
    @DELETE("v2/authorization-tokens/{id}")
    Call<Void> deleteAuthorizationToken(
        @Path("id")String id);
    @GET("v2/usecases" + "/{id}")
    @Headers("Accept: application/vnd.api+json")
    Call<ApiDocument<Usecase>> getUsecase(
        @Header("X-Authorization-Token")final ArSaveKey authorizationToken,
        @Path("id")final String usecaseId
    );

    /**
     * Deletes the pincode with the given id; with a Void result, the caller learns the outcome
     * only from the response status.
     */
    @DELETE("v2/pincodes/{id}")
    @Headers({
        "Accept: application/vnd.api+json"
    })
    Call<Void> deletePincode(
        @Header("X-Authorization-Token")final ArSaveKey authorizationToken,
        @Path("id")final String pincodeId)
    ;
    /**
     * The include query asks the server to embed the related resources in the same response, so a
     * single call returns them together. Dotted paths such as pincode.usecase name nested
     * relationships.
     */
    @GET("v2/identity" +
        "?include=provider,consent,usecases" +
        ",guest-product,guest-language,guest-location" +
        ",guest-product.usecase" +
        ",pincode,pincode.usecase,pincode.case-report" +
        ",provider.customizations" +
        ",usecases.customizations" +
        ",ar-overlay-models,offline-media-usecases" +
        ",live-ocr-models" +
        ",integrations")
    @Headers("Accept: application/vnd.api+json")
    Call<ApiDocument<Identity>> getIdentity(
        @Header("X-Authorization-Token")final ArSaveKey authorizationToken);
    /**
     * Also embeds the pincode's usecase and case report in the same response.
     */
    @GET("v2/pincodes/{id}" +
        "?include=usecase,case-report")
    @Headers("Accept: application/vnd.api+json")
    Call<ApiDocument<Pincode>> getPincode(
        @Header("X-Authorization-Token")final ArSaveKey authorizationToken,
        @Path("id")final String pincodeId)
    ;
}
