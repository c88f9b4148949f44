/*
 * Declares two Retrofit POSTs to v2/uploads that differ only in how the caller proves its
 * identity. One sends an Authorization header string. The other sends an ArSaveKey as
 * X-Authorization-Hash. Both send an UploadPayload as a JSON:API body and parse the answer as
 * UploadResponse.
 */
package media.store;

import app.api.ArSaveKey;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Upload of one capture (JSON:API "uploads"), as the signed-in agent or with the reference key.
 */
public interface UploadApi {

    @Headers({
            "Accept: application/vnd.api+json",
            "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @POST("v2/uploads")
    Call<UploaderClient.UploadResponse> uploadAsAgent(@Header("Authorization") String authorization,
            @Body UploadPayload payload);

    @Headers({
            "Accept: application/vnd.api+json",
            "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @POST("v2/uploads")
    Call<UploaderClient.UploadResponse> uploadWithKey(@Header("X-Authorization-Hash") ArSaveKey key,
            @Body UploadPayload payload);
}
