package app.agent;

import com.squareup.moshi.Json;

import java.util.Map;

import app.api.ApiResource;

/**
 * JSON:API "live-ocr-models" resource: an agent's live OCR model.
 */
public class OcrShortModel implements ApiResource {

    public static final String TYPE = "live-ocr-models";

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
