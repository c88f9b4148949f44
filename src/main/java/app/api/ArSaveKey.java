/*
 * Wraps an authorization key so it can be passed as a header value; the raw key is what gets sent.
 */
package app.api;

/**
 * An authorization key (agent token or reference hash). Retrofit sends a @Header value as its toString(), the key itself.
 */
public final class ArSaveKey {

    public final String key;

    public ArSaveKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
