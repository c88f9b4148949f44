/*
 * Holds the push side of the SDK. It keeps a lazily loaded store for the device's FCM token, and a
 * fixed registry from push data keys to message classes. TokenStore caches the token in memory,
 * writes changes to private preferences and announces them on the Rtcc bus.
 */
package lib.app.universal.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanmezo.universal.fcm.FcmTokenUpdateEvent;
import com.lanmezo.universal.fcm.messages.AgentUnregistered;
import com.lanmezo.universal.fcm.messages.Code;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.fcm.messages.Ping;
import com.lanmezo.universal.fcm.messages.Test;

import dagger.internal.DoubleCheck;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import net.rtccloud.sdk.Rtcc;

import sdk.core.internal.logging.LogChannel;

/**
 * The push side of the SDK: keeps the device's FCM token in preferences and knows which push data
 * key carries which message class.
 */
public final class PushManager {

    public static final LogChannel LOG = LogChannel.create("UNIVERSAL", "PUSH");
    public static final String PREFS = "universal_push";
    public static final String KEY_TOKEN = "fcm_token";

    public final Context context;
    /**
     * Built eagerly; its map never changes afterwards.
     */
    public final EventRegistry eventRegistry = new EventRegistry();
    /** Read from preferences on first use. */
    public final Provider<TokenStore> tokenStore;

    public PushManager(Context context) {
        this.context = context;
        // DoubleCheck memoizes the provider with a thread-safe lazy initialization, so the
        // preferences are opened and read once, on the first get().
        tokenStore = DoubleCheck.provider(
            () -> new TokenStore(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)));
    }

    public String getToken() {
        return tokenStore.get().get();
    }

    /** Push data keys and the message class each value is parsed into. */
    public static final class EventRegistry {
        private final Map<String, Class<?>> types;

        EventRegistry() {
            // LinkedHashMap keeps the insertion order for anyone who iterates types().
            Map<String, Class<?>> map = new LinkedHashMap<>();
            map.put("guest-ready", GuestReady.class);
            map.put("pincode-created", Code.Created.class);
            map.put("pincode-resent", Code.Resent.class);
            map.put("pincode-destroyed", Code.Destroyed.class);
            map.put("agent-unregistered", AgentUnregistered.class);
            map.put("test", Test.class);
            map.put("ping", Ping.class);
            // Read-only view, so callers of types() cannot change the mappings.
            types = Collections.unmodifiableMap(map);
        }

        public Map<String, Class<?>> types() {
            return types;
        }
    }

    /** The stored token. A save that changes it posts an FcmTokenUpdateEvent on the bus. */
    public static final class TokenStore {
        private final SharedPreferences preferences;
        private String token;

        TokenStore(SharedPreferences preferences) {
            this.preferences = preferences;
            // Loaded once; later changes to the preference made outside this store are not seen.
            token = preferences.getString(KEY_TOKEN, null);
        }

        /**
         * Synchronized to pair with the update inside save().
         */
        public synchronized String get() {
            return token;
        }

        public void save(String value) {
            synchronized (this) {
                // TextUtils.equals treats two nulls as equal, so saving the same value writes
                // nothing and posts nothing.
                if (TextUtils.equals(token, value)) {
                    return;
                }
                token = value;
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. Putting null removes the key.
                preferences.edit().putString(KEY_TOKEN, value).apply();
            }
            // Posted outside the lock, so subscribers that call get() do not run while the lock is
            // held.
            Rtcc.instance().bus().post(new FcmTokenUpdateEvent());
        }
    }
}
