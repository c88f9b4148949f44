/*
 * Sends an upload payload to the server through a Retrofit UploadApi and reports the outcome to an
 * UploadCallback. If an agent with an authorization is present, it uploads as that agent with a
 * Bearer header in the agent's environment. Otherwise it uploads with a save key built from the
 * metadata reference, in the environment named by the metadata. Either way the call is enqueued
 * asynchronously, and success needs both a successful response and a non-null body.
 */
package media.store;

import android.util.Log;

import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.media.Metadata;

import sdk.core.internal.logging.LogChannel;
import universal.di.UniversalSdk;
import app.api.ArServiceLocator;
import app.api.ArSaveKey;
import okhttp3.logging.HttpLoggingInterceptor;

import com.squareup.moshi.Json;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploaderClient {

	/**
	 * Holds the request's metadata and payload so UploadRetryTask can resend them; subclasses
	 * receive the result.
	 */
	public abstract static class UploadCallback {
		public final Metadata metadata;
		public final UploadPayload payload;

		public UploadCallback(Metadata metadata, UploadPayload payload) {
			this.metadata = metadata;
			this.payload = payload;
		}

		public abstract void onSuccess(String localGroup, String id);

		public abstract void onFailure();
	}

	public static void upload(final Metadata metadata, UploadPayload payload, final UploadCallback callback) {
		// The payload text is logged only when HTTP logging is at BODY level and the SDK channel
		// has info enabled.
		if (ArServiceLocator.config().logLevel == HttpLoggingInterceptor.Level.BODY) {
			LogChannel sdkLog = UniversalSdk.TAG;
			String message = String.valueOf(payload);
			if (sdkLog.infoEnabled) {
				Log.i(sdkLog.tag, message);
			}
		}

		Agent agent = UniversalSdk.instance.agentManager.getAgent();
		if (agent != null && agent.getAuthorization() != null) {
			ArServiceLocator.create(UploadApi.class, agent.getEnvironment())
					.uploadAsAgent("Bearer " + agent.getAuthorization(), payload)
					.enqueue(new Callback<UploadResponse>() {
						@Override
						public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
							if (response.isSuccessful() && response.body() != null) {
								// For example, the body {"data":{"id":"42"}} gives
								// onSuccess(metadata.localGroup, "42").
								callback.onSuccess(metadata.localGroup, response.body().data.id);
							} else {
								// A non-successful status or an empty body is reported as a
								// failure without logging.
								callback.onFailure();
							}
						}

						@Override
						public void onFailure(Call<UploadResponse> call, Throwable t) {
							// Network and conversion errors are logged at error level, then
							// reported as a failure.
							LogChannel clientLog = UploaderClient.log;
							if (clientLog.errorEnabled) {
								Log.e(clientLog.tag, "onFailure()", t);
							}
							callback.onFailure();
						}
					});
		} else {
			// Reached both when there is no agent and when the agent has no authorization.
			ArServiceLocator
					.create(UploadApi.class, Environment.with(metadata.environment))
					.uploadWithKey(new ArSaveKey(metadata.reference), payload)
					.enqueue(new Callback<UploadResponse>() {
						@Override
						public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
							if (response.isSuccessful() && response.body() != null) {
								callback.onSuccess(metadata.localGroup, response.body().data.id);
							} else {
								callback.onFailure();
							}
						}

						@Override
						public void onFailure(Call<UploadResponse> call, Throwable t) {
							LogChannel clientLog = UploaderClient.log;
							if (clientLog.errorEnabled) {
								Log.e(clientLog.tag, "onFailure()", t);
							}
							callback.onFailure();
						}
					});
		}
	}

	public static final LogChannel log = LogChannel.create("UploaderClient", "UploaderClient");

	/**
	 * Moshi mapping for the JSON response {"data":{"id":...}}, of which only the id is read.
	 */
	public static class UploadResponse {

		public static class ResponseData {
			@Json(name = "id")
			public String id;
		}

		@Json(name = "data")
		public ResponseData data;
	}
}
