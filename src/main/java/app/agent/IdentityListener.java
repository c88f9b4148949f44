package app.agent;

/**
 * Listener of the developer screen (its identity refresh).
 */
public interface IdentityListener {
}
