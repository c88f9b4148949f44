package app.api;

/**
 * The reference hash that authorizes ReferenceService.requestDelay; toString() is the header value.
 */
public final class DelayKey {

    public final String key;

    public DelayKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
