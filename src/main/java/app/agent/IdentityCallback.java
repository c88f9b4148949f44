/*
 * Finishes an identity fetch. A successful, parseable response is turned into an IdentityState,
 * stored for the agent, and the agent fragment is then refreshed. After that, the FCM token is
 * refreshed if AgentManager reports it stale. Error responses, unparseable bodies and network
 * failures only restore the refresh item.
 */
package app.agent;

import com.lanmezo.extras.debug.DeveloperOptionsActivity.AgentFragment.OnRefreshed;
import com.lanmezo.universal.agent.Agent;

import app.api.ApiDocument;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the identity fetch. Every exit path shows the refresh menu item again.
 */
public class IdentityCallback implements Callback<ApiDocument<Identity>> {
    /**
     * Every use casts this to OnRefreshed, so the listener passed in must be one.
     */
    public final IdentityListener fragment;
    public final AgentManager presenter;
    public final Agent agent;

    public IdentityCallback(AgentManager presenter, Agent agent, IdentityListener fragment) {
        this.presenter = presenter;
        this.agent = agent;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ApiDocument<Identity>> call, Response<ApiDocument<Identity>> response) {
        AgentManager.logResponse(call, response);
        // handleAgentError is consulted first; if it returns true, the result counts as an error
        // even when the HTTP status was successful.
        if (presenter.handleAgentError(agent, response)
            || !response.isSuccessful()) {
            ((OnRefreshed) fragment).refreshItem.setVisible(true);
            return;
        }
        final IdentityState identityState = IdentityState.fromDocument(response.body());
        // A null result from fromDocument means the body could not be used, so nothing is stored.
        if (identityState == null) {
            ((OnRefreshed) fragment).refreshItem.setVisible(true);
            return;
        }
        // The registration is stored before update() runs, so the fragment redraws after the new
        // state is saved.
        AgentManager.storeRegistration(presenter, identityState, agent);
        final OnRefreshed fragment =
            (OnRefreshed) this.fragment;
        fragment.refreshItem.setVisible(true);
        fragment.agentFragment.update();
        // The FCM token is refreshed only after a registration has been stored.
        if (presenter.isTokenStale()) {
            presenter.updateFcmToken(presenter);
        }
    }

    @Override
    public void onFailure(Call<ApiDocument<Identity>> call, Throwable t) {
        // A network failure is logged and shows the refresh menu item again just like an error response.
        AgentManager.logFailure(call, t);
        ((OnRefreshed) fragment).refreshItem.setVisible(true);
    }
}
