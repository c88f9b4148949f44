/*
 * Reads and writes included resources of type "customizations", keeping their attributes as an
 * untyped map.
 */
package app.agent;

import app.api.AttributesResource;

/**
 * JSON:API "customizations" resource: an agent's customization.
 */
public class ProviderCustomization extends AttributesResource {

    public static final String TYPE = "customizations";

    @Override
    public String getType() {
        return TYPE;
    }
}
