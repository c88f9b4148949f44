package app.agent;

import com.squareup.moshi.Json;

import java.util.Map;

import app.api.ApiResource;

/**
 * JSON:API "authorization-tokens" resource: the body and answer of POST v2/authorization-tokens.
 */
public class TokenRequest implements ApiResource {

    public static final String TYPE = "authorization-tokens";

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
        return TYPE;
    }
}
