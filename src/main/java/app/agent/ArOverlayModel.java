/*
 * Moshi-mapped JSON:API resource for an AR overlay model: a type, an id and an attributes object
 * holding a name, a configuration string, a session timeout kept as a string, and an untyped list
 * of objects.
 */
package app.agent;

import com.squareup.moshi.Json;

import java.util.List;

import app.api.ApiResource;

public class ArOverlayModel implements ApiResource {

    @Json(name = "type")
    private String type;

    @Json(name = "id")
    private String id;

    @Json(name = "attributes")
    private Attributes attributes;

    public static class Attributes {
        @Json(name = "name")
        public String name;

        @Json(name = "configuration")
        public String configuration;

        @Json(name = "session-timeout")
        public String sessionTimeout;

        /**
         * Typed as Object, so Moshi fills the list with its generic maps, lists, strings, numbers
         * and booleans.
         */
        @Json(name = "objects")
        public List<Object> objects;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns a fixed type string rather than the parsed type field.
     */
    @Override
    public String getType() {
        return "ar-overlay-models";
    }
}
