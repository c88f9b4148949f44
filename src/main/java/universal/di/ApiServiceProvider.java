/*
 * Builds the ApiService used by the SDK. Each get call assembles a new OkHttp client with request
 * logging, a Gson JSON converter and an RxJava 3 call adapter, then wraps the resulting Retrofit
 * instance in RetrofitApiService. SdkComponentImpl wraps this factory in DoubleCheck, so within
 * one component the build normally runs once.
 */
package universal.di;

import app.api.ApiService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import universal.di.remote.api.RetrofitApiService;

public final class ApiServiceProvider implements Factory<ApiService> {
  public final AndroidModule androidModule;

  public ApiServiceProvider(AndroidModule androidModule) {
    this.androidModule = androidModule;
  }

  @Override
  public ApiService get() {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    // BASIC logs only the request and response lines, not headers or bodies.
    logging.level(HttpLoggingInterceptor.Level.BASIC);
    Gson gson = new GsonBuilder().create();
    GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
    // Lets service methods return RxJava 3 types instead of Retrofit's Call.
    RxJava3CallAdapterFactory callAdapterFactory = RxJava3CallAdapterFactory.create();
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.addInterceptor(logging);
    OkHttpClient client = clientBuilder.build();
    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    retrofitBuilder.baseUrl("https://www.vendor.example");
    retrofitBuilder.addConverterFactory(converterFactory);
    retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
    retrofitBuilder.client(client);
    Retrofit retrofit = retrofitBuilder.build();
    return new RetrofitApiService(retrofit);
  }
}
