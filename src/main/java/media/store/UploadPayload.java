/*
 * Builds the JSON:API document posted to v2/uploads. The constructor fills a fresh Data whose type
 * is always "uploads". The @Json annotations name the fields, giving
 * {"data":{"type":"uploads","attributes":{filename, origin, timestamp, content}}}.
 */
package media.store;

import com.squareup.moshi.Json;

/**
 * Body of an upload: a JSON:API "uploads" document with the capture's name, origin, time and
 * Base64 content.
 */
public class UploadPayload {

    @Json(name = "data")
    public final Data data;

    public UploadPayload(String filename, String origin, long timestamp, String content) {
        data = new Data();
        data.attributes.filename = filename;
        data.attributes.origin = origin;
        data.attributes.timestamp = timestamp;
        data.attributes.content = content;
    }

    public static class Data {
        @Json(name = "type")
        public String type = "uploads";

        @Json(name = "attributes")
        public Attributes attributes = new Attributes();
    }

    public static class Attributes {
        @Json(name = "filename")
        public String filename;

        @Json(name = "origin")
        public String origin;

        @Json(name = "timestamp")
        public long timestamp;

        @Json(name = "content")
        public String content;
    }

    @Override
    public String toString() {
        Attributes a = data.attributes;
        // Logs only the content's length, never the Base64 text: a content of "AAAA" prints as "4
        // chars", and a null content prints as null.
        return "UploadPayload{filename=" + a.filename + ", origin=" + a.origin + ", timestamp=" + a.timestamp
                + ", content=" + (a.content != null ? a.content.length() + " chars" : null) + '}';
    }
}
