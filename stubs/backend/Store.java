/*
 * Stand-in for the storage of the app's vendor REST back end, which can't be had here: the JSON:API
 * resources it keeps in memory (type, id, attributes, relationships, and the owner in meta), and
 * the documents built from them. Backend serves them over HTTP.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Store {

    private final Map<String, JsonObject> resources = new LinkedHashMap<>();
    private int next;

    /** A new resource of type (its own id when id is null) with a copy of attributes. */
    public synchronized JsonObject create(String type, String id, JsonObject attributes) {
        JsonObject resource = new JsonObject();
        resource.addProperty("type", type);
        resource.addProperty("id", id != null ? id : String.valueOf(++next));
        resource.add("attributes", attributes != null ? attributes.deepCopy() : new JsonObject());
        resource.add("relationships", new JsonObject());
        resources.put(type + '/' + id(resource), resource);
        return resource;
    }

    /** The resource of type and id, null when there is none. */
    public synchronized JsonObject get(String type, String id) {
        return id != null ? resources.get(type + '/' + id) : null;
    }

    public synchronized JsonObject remove(String type, String id) {
        return resources.remove(type + '/' + id);
    }

    /** The resources of type, oldest first. */
    public synchronized List<JsonObject> list(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject resource : resources.values()) {
            if (resource.get("type").getAsString().equals(type)) list.add(resource);
        }
        return list;
    }

    public synchronized void clear() {
        resources.clear();
        next = 0;
    }

    /** How many resources of each type are kept, e.g. {case-reports=2, identities=1}. */
    public synchronized String summary() {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject resource : resources.values()) counts.merge(resource.get("type").getAsString(), 1, Integer::sum);
        return counts.toString();
    }

    static String id(JsonObject resource) {
        return resource.get("id").getAsString();
    }

    /** The owner ("type/id") kept in the resource's meta, null when it has none. */
    static String owner(JsonObject resource) {
        JsonObject meta = resource.getAsJsonObject("meta");
        return meta != null ? meta.get("owner").getAsString() : null;
    }

    static JsonObject own(JsonObject resource, JsonObject owner) {
        JsonObject meta = new JsonObject();
        meta.addProperty("owner", owner.get("type").getAsString() + '/' + id(owner));
        resource.add("meta", meta);
        return resource;
    }

    /** Relates to to from: a to-many relationship for a plural name (JSON:API naming), else to-one. */
    public synchronized void link(JsonObject from, String relation, JsonObject to) {
        JsonObject identifier = new JsonObject();
        identifier.add("type", to.get("type"));
        identifier.add("id", to.get("id"));
        JsonObject relationships = from.getAsJsonObject("relationships");
        JsonObject link = relationships.getAsJsonObject(relation);
        if (link == null || !relation.endsWith("s")) {
            link = new JsonObject();
            relationships.add(relation, link);
        }
        if (relation.endsWith("s")) {
            if (!link.has("data")) link.add("data", new JsonArray());
            link.getAsJsonArray("data").add(identifier);
        } else {
            link.add("data", identifier);
        }
    }

    /** The resources still kept that from relates to under relation. */
    public synchronized List<JsonObject> related(JsonObject from, String relation) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject link = from.getAsJsonObject("relationships").getAsJsonObject(relation);
        JsonElement data = link != null ? link.get("data") : null;
        if (data == null || data.isJsonNull()) return list;
        for (JsonElement identifier : data.isJsonArray() ? data.getAsJsonArray() : Collections.singletonList(data)) {
            JsonObject resource = get(identifier.getAsJsonObject().get("type").getAsString(), id(identifier.getAsJsonObject()));
            if (resource != null) list.add(resource);
        }
        return list;
    }

    /**
     * A JSON:API document of data with the resources that the include paths reach (e.g.
     * "usecase,pincode.case-report"); every relationship of data when include is null, none when "".
     */
    public synchronized JsonObject document(JsonObject data, String include) {
        if (include == null) include = String.join(",", data.getAsJsonObject("relationships").keySet());
        JsonArray included = new JsonArray();
        for (String path : include.split(",")) {
            if (path.isEmpty()) continue;
            List<JsonObject> level = Collections.singletonList(data);
            for (String relation : path.split("\\.")) {
                List<JsonObject> reached = new ArrayList<>();
                for (JsonObject resource : level) reached.addAll(related(resource, relation));
                for (JsonObject resource : reached) if (!included.contains(resource)) included.add(resource);
                level = reached;
            }
        }
        JsonObject document = new JsonObject();
        document.add("data", data);
        if (!included.isEmpty()) document.add("included", included);
        return document;
    }
}
