/*
 * Immutable bus payload with the outcome of the form; each field may be null on its own, so
 * listeners must handle a skipped form and a missing language separately.
 */
package com.lanmezo.universal.displayname;

import app.captions.Language;

/**
 * Bus event: the display-name form was confirmed or skipped.
 */
public class DisplayNameResultEvent {

    /** The name typed, null when skipped. */
    public final String displayName;
    /** The language picked, null when no picker was shown. */
    public final Language language;

    public DisplayNameResultEvent(String displayName, Language language) {
        this.displayName = displayName;
        this.language = language;
    }
}
