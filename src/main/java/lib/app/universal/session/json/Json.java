/*
 * Holds one Moshi instance with default settings and hands out its adapters, so every caller
 * shares that instance and its adapter cache.
 */
package lib.app.universal.session.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

/**
 * The shared Moshi instance for push payloads.
 */
public final class Json {

    public static final Moshi MOSHI = new Moshi.Builder().build();

    private Json() {
    }

    public static <T> JsonAdapter<T> adapter(Class<T> type) {
        return MOSHI.adapter(type);
    }
}
