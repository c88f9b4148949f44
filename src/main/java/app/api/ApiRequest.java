/*
 * Base for request objects that keep the listener their result is reported to.
 */
package app.api;

/**
 * A request object that reports its result to a listener.
 */
public abstract class ApiRequest<T> {

    public interface Listener<T> {
    }

    public final Listener<T> listener;

    protected ApiRequest(Listener<T> listener) {
        this.listener = listener;
    }
}
