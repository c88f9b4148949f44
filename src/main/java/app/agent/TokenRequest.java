/*
 * Serializes and reads resources of type "authorization-tokens", keeping their attributes as an
 * untyped map.
 */
package app.agent;

import app.api.AttributesResource;

/**
 * JSON:API "authorization-tokens" resource: the body and answer of POST v2/authorization-tokens.
 */
public class TokenRequest extends AttributesResource {

    public static final String TYPE = "authorization-tokens";

    @Override
    public String getType() {
        return TYPE;
    }
}
