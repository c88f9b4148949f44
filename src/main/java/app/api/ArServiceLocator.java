/*
 * Creates Retrofit API interfaces for a back-end environment, caching one Retrofit per base URL
 * and log level. create() resolves the base URL through the settings on every call, so a changed
 * URL applies to APIs created afterwards. retrofit() then builds or reuses the client under a
 * lock. Every instance shares Json.MOSHI and posts its callbacks through one main-thread Handler.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import com.lanmezo.universal.api.Environment;

import java.util.HashMap;
import java.util.Map;

import lib.app.universal.session.json.Json;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import sdk.core.internal.logging.LogChannel;
import universal.di.UniversalSdk;

/**
 * Builds the Retrofit APIs of a back-end environment: its base URL (UniversalSettings may point it
 * elsewhere at run time), OkHttp logging at config().logLevel, plain-text and Moshi (JSON:API)
 * converters. Callbacks run on the main thread, as Retrofit does on Android.
 */
public final class ArServiceLocator {

    public static final LogChannel LOG = LogChannel.create("UNIVERSAL_API", "UNIVERSAL_API");
    /** The agent's preferences file. */
    public static String prefsName = "universal_agent";
    private static final Config config = new Config();
    private static final Map<String, Retrofit> retrofits = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ArServiceLocator() {
    }

    public static final class Config {
        /**
         * volatile, so a level set from any thread is seen by the next retrofit() call. APIs that
         * already exist keep the level they were built with.
         */
        public volatile HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BASIC;
    }

    public static Config config() {
        return config;
    }

    /** The API of environment's back end (PROD when null). */
    public static <T> T create(Class<T> api, Environment environment) {
        // A null environment falls back to PROD before the base URL is looked up.
        return retrofit(UniversalSdk.instance.settings.baseUrl(environment != null ? environment : Environment.PROD)).create(api);
    }

    /**
     * synchronized because the HashMap cache is shared by every caller.
     */
    private static synchronized Retrofit retrofit(String baseUrl) {
        // The key joins the base URL and the level. Changing config().logLevel therefore builds a
        // new Retrofit while the old one stays cached: the same URL with BASIC and then BODY gives
        // two entries.
        String key = baseUrl + ' ' + config.logLevel;
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> LOG.debug(message));
            logging.level(config.logLevel);
            // Scalars is added before Moshi because Retrofit uses the first converter that accepts
            // a type. String and primitive bodies therefore go as plain text, and everything else
            // goes through Moshi.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().addInterceptor(logging).build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create(Json.MOSHI))
                    .callbackExecutor(MAIN::post)
                    .build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }
}
