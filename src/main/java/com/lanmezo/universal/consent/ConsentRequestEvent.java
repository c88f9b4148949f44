package com.lanmezo.universal.consent;

import app.consent.Consent2;

/**
 * Bus event: show this consent to the user.
 */
public class ConsentRequestEvent {

    public final Consent2 consent;

    public ConsentRequestEvent(Consent2 consent) {
        this.consent = consent;
    }
}
