package app.captions;

// Convenience interface providing controls to handle app lifecycle parts.
public interface Lifecycle {

    /**
     * CaptionsPresenter turns start and stop into the Start and Stop actions.
     */
    void start();

    void stop();
}
