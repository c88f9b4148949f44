package com.lanmezo.universal.agent;

import com.squareup.moshi.Json;

import java.util.Map;

import app.api.ApiResource;

/**
 * Agent-side consent resource included in the identity (v2/identity include "consent").
 */
public class Consent implements ApiResource {

    @Json(name = "type")
    public String type = "consents";

    @Json(name = "id")
    public String id;

    @Json(name = "attributes")
    public Map<String, Object> attributes;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return "consents";
    }
}
