/*
 * Reads the SDK's settings from private shared preferences, and only reads them: it offers a
 * default environment that is evaluated lazily, and a base URL per environment. A value changed in
 * the same preferences is seen on the next read, because nothing is cached.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmezo.universal.api.Environment;

import javax.inject.Provider;

/**
 * SDK settings, kept in the "universal_settings" preferences: the default back-end environment
 * (key "environment", PROD when unset) and, per environment, a base URL that replaces its default
 * one (key "base_url_" + name, e.g. "base_url_PROD" = "http://127.0.0.1:8080/").
 */
public class UniversalSettings {

    public static final String PREFS = "universal_settings";
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_BASE_URL = "base_url_";

    public final SharedPreferences preferences;

    public UniversalSettings(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Provider<Environment> defaultEnvironment() {
        return new Provider<Environment>() {
            @Override
            public Environment get() {
                // Read again on every get(). An unset key passes null to Environment.with.
                return Environment.with(preferences.getString(KEY_ENVIRONMENT, null));
            }
        };
    }

    /** The API base URL of environment: the stored override, else its default. */
    public String baseUrl(Environment environment) {
        // The key is built from the enum name, and the environment's own baseUrl is the fallback
        // when the key is absent.
        return preferences.getString(KEY_BASE_URL + environment.name(), environment.baseUrl);
    }
}
