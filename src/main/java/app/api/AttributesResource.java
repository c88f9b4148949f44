/*
 * Base for JSON:API resources whose attributes are not mapped to fields, so any attribute set
 * round-trips as a map.
 */
package app.api;

import com.squareup.moshi.Json;

import java.util.Map;

/**
 * A JSON:API resource whose attributes are kept as read: its type, id and attributes map. Subclasses
 * give the type.
 */
public abstract class AttributesResource implements ApiResource {

    /**
     * type is filled from the subclass's getType() while the object is built, so a new instance
     * already carries its type when serialized.
     */
    @Json(name = "type")
    public String type = getType();

    @Json(name = "id")
    public String id;

    @Json(name = "attributes")
    public Map<String, Object> attributes;

    @Override
    public String getId() {
        return id;
    }
}
