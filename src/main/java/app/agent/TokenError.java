/*
 * Closed set of reasons a token update fails. Missing carries nothing, and Failed carries the
 * request's ApiResult.
 */
package app.agent;

import app.api.result.ApiResult;

/**
 * Why an FCM token update failed.
 */
public abstract class TokenError {

    /** No agent any more. */
    public static final class Missing extends TokenError {
    }

    /** The identity update was refused or not answered. */
    public static final class Failed extends TokenError {
        public final ApiResult result;

        public Failed(ApiResult result) {
            this.result = result;
        }

        @Override
        public String toString() {
            // For example: Failed{ApiResult{code=500, success=false, error=null}}.
            return "Failed{" + result + '}';
        }
    }
}
