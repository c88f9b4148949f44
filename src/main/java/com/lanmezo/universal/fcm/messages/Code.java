/*
 * Groups three push payloads, each Moshi-mapped from one key. Created and Resent carry a pincode
 * id, while Destroyed carries the pincode's value, so a deletion identifies the pincode by value
 * rather than by id.
 */
package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * The pushes about the agent's pincode.
 */
public class Code {

    /**
     * "pincode-created" push: the id of the agent's new pincode, to fetch.
     */
    public static class Created {

        @Json(name = "id")
        public String id;

        public String getId() {
            return id;
        }
    }

    /**
     * "pincode-destroyed" push: the value of the deleted pincode.
     */
    public static class Destroyed {

        @Json(name = "value")
        public String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * "pincode-resent" push: the id of the pincode sent again to the guest.
     */
    public static class Resent {

        @Json(name = "id")
        public String id;

        public String getId() {
            return id;
        }
    }
}
