/*
 * Reads and writes included resources of type "integrations", whose attributes stay an untyped
 * map.
 */
package app.agent;

import app.api.AttributesResource;

/**
 * JSON:API "integrations" resource: an agent's integration.
 */
public class IntegrationScope extends AttributesResource {

    public static final String TYPE = "integrations";

    @Override
    public String getType() {
        return TYPE;
    }
}
