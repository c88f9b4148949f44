/*
 * Moshi model of a pincode resource: type, id, an attributes object and a relationships object
 * whose entries each wrap a data identifier. Relationship.id walks from relationship to data to id
 * with null checks, which lets Code flatten the nested links without guarding each level.
 */
package com.lanmezo.universal.agent;

import com.squareup.moshi.Json;

import app.api.ApiResource;

/**
 * JSON:API "pincodes" resource: the value (and meeting-point id) in its attributes, the usecase
 * and case report in its relationships.
 */
public class Pincode implements ApiResource {

    @Json(name = "type")
    public String type;

    @Json(name = "id")
    public String id;

    @Json(name = "attributes")
    public Attributes attributes;

    @Json(name = "relationships")
    public Relationships relationships;

    public static class Attributes {
        @Json(name = "value")
        public String value;

        @Json(name = "mpi")
        public String mpi;
    }

    public static class Relationships {
        @Json(name = "usecase")
        public Relationship usecase;

        @Json(name = "case-report")
        public Relationship caseReport;
    }

    public static class Relationship {
        @Json(name = "data")
        public Identifier data;

        /**
         * Package-private; returns null at the first missing level, so {"data":null} gives null.
         */
        static String id(Relationship relationship) {
            return relationship != null && relationship.data != null ? relationship.data.id : null;
        }
    }

    public static class Identifier {
        @Json(name = "type")
        public String type;

        @Json(name = "id")
        public String id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        // Returns a constant whatever the parsed type field holds.
        return "pincodes";
    }
}
