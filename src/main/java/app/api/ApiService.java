package app.api;

/**
 * The Retrofit-backed API handed to the scenario controller (universal.di.remote.api.RetrofitApiService).
 */
public interface ApiService {
}
