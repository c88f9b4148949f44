/*
 * Resource sent to and returned from the picture upload endpoint, which Moshi maps to the JSON:API
 * shape of type, id and attributes. The type is fixed to upload-pictures and the origin attribute
 * to measure. The attributes carry the picture as base64 text, the case report id, the coordinates
 * and the AR measurements taken for the picture.
 */
package app.ar.upload;

import com.lanmezo.universal.ar.ArPosition;

import app.api.ApiResource;
import com.squareup.moshi.Json;

public class PictureUpload implements ApiResource {

    @Json(name = "type")
    public final String type = "upload-pictures";

    @Json(name = "id")
    public final String id = null;

    @Json(name = "attributes")
    public final Attributes attributes;

    public PictureUpload(String bitmapBytes, Attributes attributes) {
        this.attributes = attributes;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    public static class Attributes {

        @Json(name = "origin")
        public final String origin = "measure";

        @Json(name = "content")
        public final String base64;

        @Json(name = "case-id")
        public final String caseReportId;

        /**
         * Boxed Double, so latitude and longitude may each be null.
         */
        @Json(name = "latitude")
        public final Double lat;

        @Json(name = "longitude")
        public final Double lng;

        @Json(name = "measures")
        public final ArPosition[] measures;

        public Attributes(String base64, String caseReportId, Double lat, Double lng, ArPosition[] measures) {
            this.base64 = base64;
            this.caseReportId = caseReportId;
            this.lat = lat;
            this.lng = lng;
            this.measures = measures;
        }
    }
}
