/*
 * Groups the quality audit's status and network-type enums; the private constructor keeps the
 * holder from being instantiated.
 */
package com.lanmezo.universal.quality;

/**
 * Vocabulary of the quality audit.
 */
public final class QualityOfService {

    public enum Status {
        SUCCESS,
        WARNING,
        FAILURE
    }

    public enum NetworkType {
        UNKNOWN,
        TWO_G,
        THREE_G,
        FOUR_G,
        WIFI
    }

    private QualityOfService() {
    }
}
