package com.lanmezo.host;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.util.UniversalSettings;

import backend.Backend;

/**
 * The stand-ins a start or a test runs beside Robolectric: the back end (stubs/backend) started,
 * and the base URL of every Environment in the app's settings pointed at it.
 */
public final class StandIns {

    private StandIns() {
    }

    public static Backend start(Application app) {
        Backend backend = Backend.start();
        SharedPreferences.Editor settings = app.getSharedPreferences(UniversalSettings.PREFS, Context.MODE_PRIVATE).edit();
        for (Environment environment : Environment.values()) {
            settings.putString(UniversalSettings.KEY_BASE_URL + environment.name(), backend.url());
        }
        settings.commit();
        return backend;
    }
}
