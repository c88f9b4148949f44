/*
 * Turns the answer to an identity update into either a stored registration or a TokenError. A
 * response taken over by handleAgentError stops here. An unsuccessful answer, or a body without an
 * identity id, becomes TokenError.Failed, and so does a network failure.
 */
package app.agent;

import com.lanmezo.universal.agent.Agent;

import app.api.ApiDocument;
import app.api.result.ApiResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the identity update: the returned registration is stored with the agent, which keeps
 * the token sent.
 */
public class RegistrationCallback implements Callback<ApiDocument<Identity>> {

    public final AgentManager manager;
    public final Agent agent;
    public final TokenCallback callback;

    public RegistrationCallback(AgentManager manager, Agent agent, TokenCallback callback) {
        this.manager = manager;
        this.agent = agent;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ApiDocument<Identity>> call, Response<ApiDocument<Identity>> response) {
        AgentManager.logResponse(call, response);
        // When handleAgentError takes the response, the TokenCallback hears nothing at all.
        if (manager.handleAgentError(agent, response)) {
            return;
        }
        IdentityState state = response.isSuccessful() ? IdentityState.fromDocument(response.body()) : null;
        if (state == null) {
            callback.onError(new TokenError.Failed(ApiResult.fromResponse(call, response)));
            return;
        }
        // onSuccess sets the token on the agent before that agent is passed to storeRegistration,
        // so the stored agent already carries the new token.
        callback.onSuccess(agent);
        AgentManager.storeRegistration(manager, state, agent);
    }

    @Override
    public void onFailure(Call<ApiDocument<Identity>> call, Throwable t) {
        AgentManager.logFailure(call, t);
        callback.onError(new TokenError.Failed(ApiResult.fromFailure(call, t)));
    }
}
