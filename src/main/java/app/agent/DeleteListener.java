package app.agent;

/**
 * Listener of the developer screen (its agent deletion).
 */
public interface DeleteListener {
}
