/*
 * Forwards each ArBridge method it overrides to an implementation found at runtime, so AR features
 * work only when that implementation is packaged. The first getBridge call reads a class name from
 * the application's manifest meta-data, builds that class reflectively through its Context
 * constructor, and caches it in a static field that all loaders share. If any step fails, the
 * no-op bridge is cached instead. Before delegating, startActivity also records a fixed set of
 * codes in the CodeRegistry.
 */
package app.ar.upload;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanmezo.universal.ar.ArBridge;
import com.lanmezo.universal.ar.ArCoreState;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import app.config.codes.CodeRegistry;
import sdk.core.internal.logging.LogChannel;

/**
 * Component that meant to expose some functions that is possibly not available due to missing dependencies.
 */
public final class ArBridgeLoader implements ArBridge {

    public static final LogChannel LOG = LogChannel.create("UniversalAr", "UniversalAr");

    /**
     * Shared by all loader instances and volatile, so the double-checked locking in getBridge
     * hands a fully built bridge to other threads. Nothing here resets it, so the context of
     * whichever loader resolves first decides the bridge.
     */
    public static volatile ArBridge instance;

    public final Context context;

    public ArBridgeLoader(final Context context) {
        this.context = context;
    }

    /**
     * Never returns null. A null metaData Bundle, a missing or empty name, an unknown class, a
     * class with no public Context constructor, a constructor that throws, or an object that is
     * not an ArBridge all end in ArBridge.NOOP.
     */
    public static ArBridge resolve(final Context context) {
        LOG.debug("Searching meta-data for [%s]", "com.lanmezo.universal.ar.ArBridge");
        final Context appContext = context.getApplicationContext();
        try {
            final PackageManager pm = appContext.getPackageManager();
            final ApplicationInfo appInfo = pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = appInfo.metaData;
            final String bridgeClassName = metaData.getString("com.lanmezo.universal.ar.ArBridge");
            if (!TextUtils.isEmpty(bridgeClassName)) {
                final Constructor<?> constructor = Class.forName(bridgeClassName).getConstructor(Context.class);
                final Object created = constructor.newInstance(appContext);
                if (created instanceof ArBridge) {
                    LOG.debug("Found: %s", created);
                    return (ArBridge) created;
                }
            } else {
                LOG.debug("[%s] is not defined.", "com.lanmezo.universal.ar.ArBridge");
            }
        } catch (Exception e) {
            LOG.warn("%s creation error", "com.lanmezo.universal.ar.ArBridge", e.getMessage());
        }
        return ArBridge.NOOP;
    }

    public final ArBridge getBridge() {
        if (instance == null) {
            synchronized (ArBridge.class) {
                if (instance == null) {
                    instance = resolve(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void checkArCoreAvailability() {
        getBridge().checkArCoreAvailability();
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return getBridge().getActivityClass();
    }

    @Override
    public ArCoreState getArCoreState() {
        return getBridge().getArCoreState();
    }

    @Override
    public boolean isArCoreUnsupported() {
        return getBridge().isArCoreUnsupported();
    }

    @Override
    public void startActivity(final Activity activity) {
        final CodeRegistry registry = CodeRegistry.getInstance();
        // The eleven codes are added and committed before delegation, so they are recorded even
        // when the cached bridge is the no-op one.
        final String[] codes = {"sn", "zo", "fl", "ga", "oc", "cb", "sc", "ns", "uh", "cc", "cp"};
        registry.codes.addAll(Arrays.asList(codes));
        registry.commit();
        getBridge().startActivity(activity);
    }
}
