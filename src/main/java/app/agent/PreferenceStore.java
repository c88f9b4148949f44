/*
 * Opens a private preferences file by name and pairs it with the shared Moshi instance, so stored
 * values are serialized the same way as API JSON.
 */
package app.agent;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import lib.app.universal.session.json.Json;

/**
 * One preferences file of the agent, with the Moshi its values are stored with.
 */
public class PreferenceStore {

    public final SharedPreferences preferences;
    /**
     * Always hands out the one shared Json.MOSHI instance rather than building a new one.
     */
    public final Provider<Moshi> moshiProvider = () -> Json.MOSHI;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
