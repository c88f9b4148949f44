/*
 * AppRule before each test and StartApp before its launch both call start and then
 * createProviders, so the base URLs are already in the settings when the providers are created.
 */
package com.lanmezo.host;

import android.app.Application;
import android.content.Context;
import android.content.ContentProvider;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.util.UniversalSettings;

import java.util.Arrays;
import java.util.Comparator;

import org.robolectric.Robolectric;

import backend.Backend;

/**
 * The stand-ins a start or a test runs beside Robolectric: the back end (stubs/backend) started,
 * and the base URL of every Environment in the app's settings pointed at it; and what the system
 * does at process start that Robolectric leaves out: the manifest's content providers created.
 */
public final class StandIns {

    private StandIns() {
    }

    public static Backend start(Application app) {
        Backend backend = Backend.start();
        SharedPreferences.Editor settings = app.getSharedPreferences(UniversalSettings.PREFS, Context.MODE_PRIVATE).edit();
        for (Environment environment : Environment.values()) {
            // There is one key per Environment, KEY_BASE_URL followed by the environment's name,
            // and all of them point at the same back end.
            settings.putString(UniversalSettings.KEY_BASE_URL + environment.name(), backend.url());
        }
        // commit writes synchronously, so the settings are in place before this method returns.
        settings.commit();
        return backend;
    }

    /** Creates the manifest's content providers, highest initOrder first, as the system does when the process starts. */
    @SuppressWarnings("unchecked")
    public static void createProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        // Negating initOrder sorts the highest first: providers with initOrder 0, 100 and 5 are
        // created in the order 100, 5, 0. Arrays.sort on objects is stable, so equal orders keep
        // their manifest order.
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo info) -> -info.initOrder));
        for (ProviderInfo info : providers) {
            // Each provider is built from its class name and created with its ProviderInfo, which
            // carries the meta-data requested above.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        }
    }
}
