package com.lanmezo.universal.agent;

import com.squareup.moshi.Json;

import java.util.Map;

import app.api.ApiResource;

/**
 * JSON:API "usecases" resource of the agent (included in v2/identity).
 */
public class Usecase implements ApiResource {

    @Json(name = "type")
    public String type = "usecases";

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
        return "usecases";
    }
}
