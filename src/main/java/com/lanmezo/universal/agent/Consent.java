/*
 * Resource whose type string is "consents"; its content comes entirely from the AttributesResource
 * base.
 */
package com.lanmezo.universal.agent;

import app.api.AttributesResource;

/**
 * Agent-side consent resource included in the identity (v2/identity include "consent").
 */
public class Consent extends AttributesResource {

    @Override
    public String getType() {
        return "consents";
    }
}
