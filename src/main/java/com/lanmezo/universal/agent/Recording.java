package com.lanmezo.universal.agent;

import com.squareup.moshi.Json;

import java.util.Map;

import app.api.ApiResource;

/**
 * JSON:API "recordings" resource (body of POST/PATCH v2/recordings).
 */
public class Recording implements ApiResource {

    @Json(name = "type")
    public String type = "recordings";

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
        return "recordings";
    }
}
