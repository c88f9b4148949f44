/*
 * Callback for the outcome of an agent request; by default it does nothing.
 */
package app.agent;

import app.api.result.ApiResult;

/**
 * Outcome of an agent request; ignored unless overridden.
 */
public interface AgentCallback {
    default void onResult(ApiResult result) {
    }
}
