/*
 * Holds the token being registered. Success writes it into the agent; failure only logs.
 */
package app.agent;

import com.lanmezo.universal.agent.Agent;

/**
 * Carries a new FCM token through the identity update: the agent keeps it once the back end has it.
 */
public class TokenCallback {

    public final AgentListener listener;
    public final String token;

    public TokenCallback(AgentListener listener, String token) {
        this.listener = listener;
        this.token = token;
    }

    public void onSuccess(Agent agent) {
        agent.setFcmToken(token);
    }

    public void onError(TokenError error) {
        // Only the error's class name, such as Failed or Missing, is logged; the ApiResult inside
        // is not.
        AgentManager.logger.error("FCM token not updated: %s", error.getClass().getSimpleName());
    }
}
