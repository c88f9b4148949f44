package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * "pincode-resent" push: the id of the pincode sent again to the guest.
 */
public class Code$Resent {

    @Json(name = "id")
    public String id;

    public String getId() {
        return id;
    }
}
