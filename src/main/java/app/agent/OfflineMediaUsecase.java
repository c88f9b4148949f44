package app.agent;

import com.squareup.moshi.Json;

import java.util.Map;

import app.api.ApiResource;

/**
 * JSON:API "offline-media-usecases" resource: an agent's offline-media usecase.
 */
public class OfflineMediaUsecase implements ApiResource {

    public static final String TYPE = "offline-media-usecases";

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
