/*
 * Summarizes one Retrofit call as a code, a success flag and a throwable. It is built either from
 * a response or from a failure.
 */
package app.api.result;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The outcome of one request: its HTTP code (0 without a response), success, and the failure.
 */
public final class ApiResult {

    public final int code;
    public final boolean success;
    public final Throwable error;

    private ApiResult(int code, boolean success, Throwable error) {
        this.code = code;
        this.success = success;
        this.error = error;
    }

    public static ApiResult fromResponse(Call<?> call, Response<?> response) {
        // An HTTP error such as 404 gives code=404, success=false and error=null; the response
        // body is not kept.
        return new ApiResult(response.code(), response.isSuccessful(), null);
    }

    public static ApiResult fromFailure(Call<?> call, Throwable t) {
        // With no response, the code is 0 and success is false, and the throwable is kept.
        return new ApiResult(0, false, t);
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", success=" + success + ", error=" + error + '}';
    }
}
