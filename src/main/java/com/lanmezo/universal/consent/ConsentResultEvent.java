/*
 * Immutable bus payload carrying the app.consent Consent once the user has answered.
 */
package com.lanmezo.universal.consent;

import app.consent.Consent;

/**
 * Bus event: the user answered the consent (its status is ACCEPTED or REFUSED).
 */
public class ConsentResultEvent {

    public final Consent consent;

    public ConsentResultEvent(Consent consent) {
        this.consent = consent;
    }
}
