/*
 * Wraps a session id so it can be passed as a typed Retrofit header argument.
 */
package lib.app.universal.auth;

/**
 * Session credential of a guest or attendee. Retrofit writes header values with toString(), so it
 * returns the raw session id.
 */
public final class ArSessionKey {

    public final String sessionId;

    public ArSessionKey(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return sessionId;
    }
}
