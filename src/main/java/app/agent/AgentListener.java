package app.agent;

/**
 * The party an FCM token update is made for (AgentManager itself).
 */
public interface AgentListener {
}
