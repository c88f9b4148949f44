/*
 * Retrofit callback for requests without a body: it logs failures with the request's method and
 * URL and calls exactly one of the callback's methods per outcome.
 */
package app.reference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import universal.di.UniversalSdk;

/**
 * The outcome of the request is told to the callback: a failure (no answer or an error answer)
 * or a success.
 */
public class DelayResponseCallback implements Callback<Void> {

    public final ReferenceManager manager;
    public final ReferenceManager.DelayCallback callback;

    public DelayResponseCallback(ReferenceManager manager, ReferenceManager.DelayCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // Any non-2xx code, such as 404, counts as a failure, and the code is logged with the
        // method and URL.
        if (!response.isSuccessful()) {
            UniversalSdk.TAG.error("%s %s [%d]", call.request().method(), call.request().url(), response.code());
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // Reached on network errors or unexpected exceptions, not on error codes; the throwable is
        // logged.
        UniversalSdk.TAG.error(call.request().method() + " " + call.request().url(), t);
        callback.onFailure();
    }
}
