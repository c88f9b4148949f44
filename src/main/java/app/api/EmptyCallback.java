/*
 * Retrofit callback that only logs: the method, URL and HTTP code at debug level, or the exception
 * at error level.
 */
package app.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fire-and-forget: the outcome is only logged.
 */
public class EmptyCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // HTTP error codes such as 500 are logged at debug level exactly like successes.
        ArServiceLocator.LOG.debug("%s %s [%d]", call.request().method(), call.request().url(), response.code());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        ArServiceLocator.LOG.error(call.request().method() + " " + call.request().url(), t);
    }
}
