package app.ar.upload;

import app.api.ApiDocument;
import app.api.ArSaveKey;

import p.d_2;
import p.i0.i_2;
import p.i0.k_2;
import p.i0.o_2;

public interface UploadApi {

    /**
     * Both headers declare the JSON:API media type. The key goes in the X-Authorization-Hash
     * header, not in the body.
     */
    @k_2({
            "Accept: application/vnd.api+json",
            "Content-Type: application/vnd.api+json; charset=UTF-8"
    })
    @o_2("v2/upload-pictures")
    d_2<ApiDocument<PictureUpload>> uploadPictures(
            @i_2("X-Authorization-Hash") ArSaveKey key,
            @p.i0.a ApiDocument<PictureUpload> request);
}
