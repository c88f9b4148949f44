/*
 * Serializes an event with the shared Moshi instance, using the adapter for the given class; the
 * type parameter ties the value to that class.
 */
package app.events;

import lib.app.universal.session.json.Json;

/**
 * AR events (ArSaved, ArTracking...) as the JSON text sent on the data channel.
 */
public final class ArEventFactory {

    private ArEventFactory() {
    }

    public static <T> String create(Class<T> type, T value) {
        return Json.MOSHI.adapter(type).toJson(value);
    }
}
