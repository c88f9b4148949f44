package app.api;

/**
 * The reference hash that authorizes ReferenceService.saveCall; toString() is the header value.
 */
public final class CallKey {

    public final String key;

    public CallKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
