/*
 * Holds a parsed JSON:API document and reads its included resources on demand. It matches each
 * resource's "type" field and converts each match with the shared Moshi instance.
 */
package app.api;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A JSON:API document: the primary resource under "data" and the related resources under
 * "included" (kept as JSON values until a reader asks for one type).
 */
public class ApiDocument<T> {

    @Json(name = "data")
    public T data;

    @Json(name = "included")
    public List<Map<String, Object>> included;

    ApiDocument() {
    }

    public ApiDocument(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** The primary resource of document, null when there is no document. */
    public static <T> T unwrap(ApiDocument<T> document) {
        return document != null ? document.data : null;
    }

    /** The included resources of this JSON:API type, read as type. */
    public <R> List<R> included(String type, Class<R> cls) {
        // Never returns null: with no included array, or with no match, the list is empty.
        List<R> list = new ArrayList<>();
        if (included != null) {
            for (Map<String, Object> resource : included) {
                // A resource whose "type" is missing simply does not match. The order of the
                // included array is kept in the result.
                if (type.equals(resource.get("type"))) {
                    list.add(lib.app.universal.session.json.Json.MOSHI.adapter(cls).fromJsonValue(resource));
                }
            }
        }
        return list;
    }
}
