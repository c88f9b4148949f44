/*
 * Reports the outcome of a code request. Success carries the request's ApiResult together with the
 * Code obtained. Failure carries the ApiResult of a refused or failed request.
 */
package app.agent;

import com.lanmezo.universal.agent.Code;

import app.api.result.ApiResult;

/**
 * Result of AgentManager.requestCode.
 */
public interface CodeCallback {

    void onSuccess(Success result);

    void onFailure(Failure error);

    class Success {
        public final ApiResult state;
        public final Code code;

        public Success(ApiResult state, Code code) {
            this.state = state;
            this.code = code;
        }
    }

    /** state is null when no request was sent. */
    class Failure {
        public final ApiResult state;

        public Failure() {
            this(null);
        }

        public Failure(ApiResult state) {
            this.state = state;
        }
    }
}
