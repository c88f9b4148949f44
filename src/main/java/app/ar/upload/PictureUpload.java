package app.ar.upload;

import com.lanmezo.universal.ar.ArPosition;

import app.api.ApiResource;
import d.g.a.q;

/**
 * JSON:API resource for a picture upload. The type is always "upload-pictures", and id is null
 * when the object is built locally.
 */
public class PictureUpload implements ApiResource {

    @q(name = "type")
    public final String type = "upload-pictures";

    @q(name = "id")
    public final String id = null;

    @q(name = "attributes")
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

        @q(name = "origin")
        public final String origin = "measure";

        /**
         * Base64 picture content. The origin sent with it is always "measure".
         */
        @q(name = "content")
        public final String base64;

        @q(name = "case-id")
        public final String caseReportId;

        @q(name = "latitude")
        public final Double lat;

        @q(name = "longitude")
        public final Double lng;

        /**
         * Measure positions sent with the picture. lat and lng are boxed, so either may be null.
         */
        @q(name = "measures")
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
