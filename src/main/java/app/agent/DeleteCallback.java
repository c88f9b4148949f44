/*
 * Retrofit callback for a delete request. It treats a server response and a network failure the
 * same: it logs the outcome, clears the agent's state through AgentManager, and then refreshes the
 * agent fragment.
 */
package app.agent;

import com.lanmezo.extras.debug.DeveloperOptionsActivity.AgentFragment.OnDeleted;
import com.lanmezo.universal.agent.Agent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteCallback implements Callback<Void> {

    /**
     * Declared as a DeleteListener, but both callbacks cast it to OnDeleted, so any other listener
     * throws ClassCastException.
     */
    public final DeleteListener fragment;
    public final AgentManager presenter;
    public final Agent agent;

    public DeleteCallback(AgentManager presenter, Agent agent, DeleteListener fragment) {
        this.presenter = presenter;
        this.agent = agent;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        AgentManager.logResponse(call, response);
        // Runs for any HTTP status, error responses included, because response.isSuccessful() is
        // never checked.
        presenter.clearAgentState(agent, true);
        ((OnDeleted) fragment).agentFragment.update();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        AgentManager.logFailure(call, t);
        presenter.clearAgentState(agent, true);
        ((OnDeleted) fragment).agentFragment.update();
    }
}
