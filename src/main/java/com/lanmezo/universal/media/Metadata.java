/*
 * Describes one captured picture in a form Moshi reads and writes as JSON, with the wire names in
 * the Json annotations. Unset fields keep their defaults: an upload-queue capture in JPEG.
 */
package com.lanmezo.universal.media;

import com.squareup.moshi.Json;

/**
 * Metadata of one captured picture, stored as JSON next to it (a ".meta" file): where it is
 * kept, where it came from and how to upload or export it.
 */
public class Metadata {

    /** Where the picture is kept; the first kind goes to the upload queue. */
    public enum Storage {
        @Json(name = "upload") UPLOAD,
        @Json(name = "local") LOCAL
    }

    public enum Origin {
        @Json(name = "capture") CAPTURE,
        @Json(name = "uhd") UHD
    }

    public enum Extension {
        @Json(name = "png") PNG,
        @Json(name = "jpeg") JPEG
    }

    @Json(name = "storage")
    public Storage storage = Storage.UPLOAD;

    @Json(name = "origin")
    public Origin origin = Origin.CAPTURE;

    @Json(name = "extension")
    public Extension extension = Extension.JPEG;

    /** File name without extension; null to name the files after timestamp. */
    @Json(name = "filename")
    public String filename;

    /** Sub-path under the public Pictures folder to export to; null for the default one. */
    @Json(name = "path-name")
    public String pathName;

    /**
     * Echoed back to the upload callback's onSuccess as its localGroup argument.
     */
    @Json(name = "local-group")
    public String localGroup;

    /** Name of the back-end Environment to upload to. */
    @Json(name = "environment")
    public String environment;

    /** Reference hash sent as the upload key when no agent is registered. */
    @Json(name = "reference")
    public String reference;

    /**
     * Sent with the upload payload and stored as a long, so it defaults to 0 when the JSON lacks
     * it.
     */
    @Json(name = "timestamp")
    public long timestamp;

    /**
     * The accessors return the same values as the public fields.
     */
    public Storage storage() {
        return storage;
    }

    public Extension extension() {
        return extension;
    }
}
