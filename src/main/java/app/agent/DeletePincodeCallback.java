/*
 * Handles the answer to a pincode deletion made for one agent. A successful answer that
 * handleAgentError does not take over clears the stored code if it matches the deleted one. After
 * that, every outcome is reported to the AgentCallback as an ApiResult: success, HTTP error or
 * network failure.
 */
package app.agent;

import android.text.TextUtils;

import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;

import app.api.result.ApiResult;
import net.rtccloud.sdk.Rtcc;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * DELETE v2/pincodes/{id}: once deleted, the stored code (if it is this one) is dropped and posted
 * as deleted, as a "pincode-destroyed" push does.
 */
public class DeletePincodeCallback implements Callback<Void> {

    public final AgentManager manager;
    public final Agent agent;
    public final Code code;
    public final AgentCallback callback;

    public DeletePincodeCallback(AgentManager manager, Agent agent, Code code, AgentCallback callback) {
        this.manager = manager;
        this.agent = agent;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        AgentManager.logResponse(call, response);
        if (!manager.handleAgentError(agent, response) && response.isSuccessful()) {
            Code stored = manager.getCode();
            // Values are compared with TextUtils.equals, so a stored code with a different value
            // stays stored. The deleted flag is set on the request's own Code object, which is
            // then posted on the SDK's event bus.
            if (stored != null && TextUtils.equals(stored.value, code.value)) {
                code.deleted = true;
                manager.codeStore.store(null);
                Rtcc.instance().bus().post(code);
            }
        }
        // Reached even when handleAgentError returned true, so the caller always hears back
        // exactly once per answer.
        callback.onResult(ApiResult.fromResponse(call, response));
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        AgentManager.logFailure(call, t);
        callback.onResult(ApiResult.fromFailure(call, t));
    }
}
