/*
 * Immutable bus payload carrying the app.consent Consent to present.
 */
package com.lanmezo.universal.consent;

import app.consent.Consent;

/**
 * Bus event: show this consent to the user.
 */
public class ConsentRequestEvent {

    public final Consent consent;

    public ConsentRequestEvent(Consent consent) {
        this.consent = consent;
    }
}
