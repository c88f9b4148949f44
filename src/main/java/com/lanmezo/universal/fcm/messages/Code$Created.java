package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * "pincode-created" push: the id of the agent's new pincode, to fetch.
 */
public class Code$Created {

    @Json(name = "id")
    public String id;

    public String getId() {
        return id;
    }
}
