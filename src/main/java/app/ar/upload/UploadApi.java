/*
 * Retrofit declaration of the upload endpoint. It POSTs a JSON:API document to v2/upload-pictures
 * with the ArSaveKey as the X-Authorization-Hash header and yields the returned resource document.
 */
package app.ar.upload;

import app.api.ApiDocument;
import app.api.ArSaveKey;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UploadApi {

    @Headers({
            "Accept: application/vnd.api+json",
            "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @POST("v2/upload-pictures")
    Call<ApiDocument<PictureUpload>> uploadPictures(
            @Header("X-Authorization-Hash") ArSaveKey key,
            @retrofit2.http.Body ApiDocument<PictureUpload> request);
}
