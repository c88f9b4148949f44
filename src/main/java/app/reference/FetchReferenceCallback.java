/*
 * Turns the raw reference response into an ArContext through ArContext.parse and hands it to the
 * listener; every path ends in exactly one listener call.
 */
package app.reference;

import app.model.ArContext;
import app.model.ReferenceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import universal.di.UniversalSdk;

/**
 * A fetched reference becomes the scenario's context; no reference (error, unreadable, cancelled)
 * cancels the fetch.
 */
public class FetchReferenceCallback implements Callback<String> {

    public final ReferenceManager manager;
    public final ReferenceManager.Listener listener;
    public final ReferenceInfo reference;

    public FetchReferenceCallback(ReferenceManager manager, ReferenceManager.Listener listener, ReferenceInfo reference) {
        this.manager = manager;
        this.listener = listener;
        this.reference = reference;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Starts null so that every path yielding no context falls through to onFetchCancelled
        // below.
        ArContext context = null;
        // A 2xx answer with an empty body, such as 204, has a null body and is handled like an
        // error, so its code is logged.
        if (response.isSuccessful() && response.body() != null) {
            try {
                context = ArContext.parse(response.body(), reference);
            } catch (RuntimeException e) {
                UniversalSdk.TAG.error("Unreadable reference", e);
            }
        } else {
            UniversalSdk.TAG.error("Reference [%s]: %d", reference.hash, response.code());
        }
        if (context == null) {
            listener.onFetchCancelled();
        } else {
            listener.requestReference(context);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        UniversalSdk.TAG.error("Reference [" + reference.hash + "]", t);
        listener.onFetchCancelled();
    }
}
