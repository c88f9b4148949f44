/*
 * Retrofit definition of the three guest reference calls. The fetch returns its body as a String
 * for ArContext.parse to read, and the two writes return no body.
 */
package app.reference;

import app.api.ArSaveKey;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The guest's reference: fetched by hash (answered as text, see app.model.ArContext.parse), a
 * delayed call asked for, the call state saved.
 */
public interface ReferenceService {

    @Headers("Accept: application/json")
    @GET("v2/references/{hash}")
    Call<String> fetchReference(@Header("Accept-Language") String language, @Path("hash") String hash);

    /**
     * The save key authorizes the request through the header, sent as its string form; the delay
     * goes in the query string.
     */
    @POST("v2/delays")
    Call<Void> requestDelay(@Header("X-Authorization-Hash") ArSaveKey key, @Query("delay") int delay);

    @Headers("Accept: application/vnd.api+json")
    @POST("v2/calls")
    Call<Void> saveCall(@Header("X-Authorization-Hash") ArSaveKey key, @Body RequestBody call);
}
