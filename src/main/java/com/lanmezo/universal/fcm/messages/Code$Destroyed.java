package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * "pincode-destroyed" push: the value of the deleted pincode.
 */
public class Code$Destroyed {

    @Json(name = "value")
    public String value;

    public String getValue() {
        return value;
    }
}
