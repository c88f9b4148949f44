/*
 * Immutable save result made only through two factories: success carries an id, and failure always
 * has a null id.
 */
package com.lanmezo.universal.ar;

/**
 * Result of an AR photo save, sent as AR_SAVED: {"id":"42","success":true} or {"success":false}.
 */
public final class ArSaved {

    public final boolean success;
    public final String id;

    private ArSaved(boolean success, String id) {
        this.success = success;
        this.id = id;
    }

    public static ArSaved success(String id) {
        return new ArSaved(true, id);
    }

    public static ArSaved failure() {
        return new ArSaved(false, null);
    }
}
