package com.lanmezo.universal.consent;

import app.consent.Consent2;

/**
 * Bus event: the user answered the consent (its status is ACCEPTED or REFUSED).
 */
public class ConsentResultEvent {

    public final Consent2 consent;

    public ConsentResultEvent(Consent2 consent) {
        this.consent = consent;
    }
}
