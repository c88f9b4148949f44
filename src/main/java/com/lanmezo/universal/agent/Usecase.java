/*
 * Resource whose getType is "usecases"; its content lives in the inherited attributes.
 */
package com.lanmezo.universal.agent;

import app.api.AttributesResource;

/**
 * JSON:API "usecases" resource of the agent (included in v2/identity).
 */
public class Usecase extends AttributesResource {

    @Override
    public String getType() {
        return "usecases";
    }
}
