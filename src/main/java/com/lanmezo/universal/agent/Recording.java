/*
 * Resource whose getType is "recordings"; its content lives in the inherited attributes.
 */
package com.lanmezo.universal.agent;

import app.api.AttributesResource;

/**
 * JSON:API "recordings" resource (body of POST/PATCH v2/recordings).
 */
public class Recording extends AttributesResource {

    @Override
    public String getType() {
        return "recordings";
    }
}
