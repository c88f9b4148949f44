/*
 * Maps the availability answer from ArUtils onto the SDK's ArCoreState, caches it in a volatile
 * field and launches ArActivity. getArCoreState checks again lazily whenever the cached value is
 * UNKNOWN, and isArCoreUnsupported builds on that, so no caller has to run a check first.
 */
package com.lanmezo.extras.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanmezo.universal.ar.ArBridge;
import com.lanmezo.universal.ar.ArCoreState;

import app.ar.scene.ArUtils;

/**
 * The AR module that the manifest meta-data "com.lanmezo.universal.ar.ArBridge" names: ARCore
 * availability on this device and the AR measuring screen.
 */
public final class ArCoreBridge implements ArBridge {

    public final Context context;
    /** As found by the last availability check; UNKNOWN before one or while ARCore is checking. */
    public volatile ArCoreState state = ArCoreState.UNKNOWN;

    public ArCoreBridge(final Context context) {
        this.context = context;
    }

    @Override
    public void checkArCoreAvailability() {
        // The four definite answers map one-to-one; any other result falls to UNKNOWN, so the next
        // getArCoreState call asks ARCore again.
        switch (ArUtils.checkArCoreAvailability(context)) {
            case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                state = ArCoreState.UNSUPPORTED;
                break;
            case SUPPORTED_NOT_INSTALLED:
                state = ArCoreState.SUPPORTED_NOT_INSTALLED;
                break;
            case SUPPORTED_APK_TOO_OLD:
                state = ArCoreState.SUPPORTED_APK_TOO_OLD;
                break;
            case SUPPORTED_INSTALLED:
                state = ArCoreState.SUPPORTED_INSTALLED;
                break;
            default:
                state = ArCoreState.UNKNOWN;
                break;
        }
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return ArActivity.class;
    }

    @Override
    public ArCoreState getArCoreState() {
        // Only UNKNOWN triggers a new check, so a definite state stays cached until
        // checkArCoreAvailability is called explicitly.
        if (state == ArCoreState.UNKNOWN) {
            checkArCoreAvailability();
        }
        return state;
    }

    @Override
    public boolean isArCoreUnsupported() {
        return getArCoreState() == ArCoreState.UNSUPPORTED;
    }

    @Override
    public void startActivity(final Activity activity) {
        // Starting from the given activity rather than the stored Context means the intent needs
        // no new-task flag.
        activity.startActivity(new Intent(activity, getActivityClass()));
    }
}
