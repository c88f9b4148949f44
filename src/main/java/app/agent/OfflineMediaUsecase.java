/*
 * Reads and writes included resources of type "offline-media-usecases", whose attributes stay an
 * untyped map keyed by name.
 */
package app.agent;

import app.api.AttributesResource;

/**
 * JSON:API "offline-media-usecases" resource: an agent's offline-media usecase.
 */
public class OfflineMediaUsecase extends AttributesResource {

    public static final String TYPE = "offline-media-usecases";

    @Override
    public String getType() {
        return TYPE;
    }
}
