/*
 * Reads and writes included resources of type "live-ocr-models", keeping their attributes as an
 * untyped map.
 */
package app.agent;

import app.api.AttributesResource;

/**
 * JSON:API "live-ocr-models" resource: an agent's live OCR model.
 */
public class OcrShortModel extends AttributesResource {

    public static final String TYPE = "live-ocr-models";

    @Override
    public String getType() {
        return TYPE;
    }
}
