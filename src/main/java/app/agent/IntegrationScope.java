package app.agent;

import com.squareup.moshi.Json;

import java.util.Map;

import app.api.ApiResource;

/**
 * JSON:API "integrations" resource: an agent's integration.
 */
public class IntegrationScope implements ApiResource {

    public static final String TYPE = "integrations";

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
