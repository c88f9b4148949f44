/*
 * Implements ApiService by holding the Retrofit instance it was given, exposed as a public field.
 */
package universal.di.remote.api;

import app.api.ApiService;

import retrofit2.Retrofit;

public final class RetrofitApiService implements ApiService {

  public final Retrofit retrofit;

  public RetrofitApiService(Retrofit retrofit) {
    this.retrofit = retrofit;
  }
}
