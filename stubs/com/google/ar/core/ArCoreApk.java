// Stand-in for ARCore's com.google.ar.core.ArCoreApk (no ARCore here): availability and install
// flow from the package manager's state (see SimulatedWorld for the feature, package and version).
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {

    public enum Availability {
        UNKNOWN_ERROR, UNKNOWN_CHECKING, UNKNOWN_TIMED_OUT, UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_NOT_INSTALLED, SUPPORTED_APK_TOO_OLD, SUPPORTED_INSTALLED
    }

    public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }

    public enum InstallBehavior { REQUIRED }

    public enum UserMessageType { FEATURE }

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    /** An install was started and has not completed yet. */
    volatile boolean installRequested;

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    /**
     * This answers at once from the package manager and never returns the UNKNOWN_ values, whereas
     * ARCore may first return UNKNOWN_CHECKING while it queries.
     */
    public Availability checkAvailability(Context context) {
        final PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(SimulatedWorld.AR_FEATURE)) {
            return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }
        try {
            final PackageInfo info = pm.getPackageInfo(SimulatedWorld.ARCORE_PACKAGE, 0);
            return info.getLongVersionCode() < SimulatedWorld.MIN_APK_VERSION_CODE
                    ? Availability.SUPPORTED_APK_TOO_OLD : Availability.SUPPORTED_INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return Availability.SUPPORTED_NOT_INSTALLED;
        }
    }

    /**
     * INSTALLED when a current ARCore is there. Otherwise, when the user asked for it, opens the
     * store page and returns INSTALL_REQUESTED; a later call without the user's request, while the
     * install is still missing, means the user declined it.
     */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall, InstallBehavior installBehavior,
            UserMessageType messageType) throws UnavailableDeviceNotCompatibleException,
            UnavailableUserDeclinedInstallationException {
        switch (checkAvailability(activity)) {
            case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                throw new UnavailableDeviceNotCompatibleException();
            case SUPPORTED_INSTALLED:
                installRequested = false;
                return InstallStatus.INSTALLED;
            default:
                break;
        }
        if (!userRequestedInstall && installRequested) {
            installRequested = false;
            throw new UnavailableUserDeclinedInstallationException();
        }
        // The user is sent straight to the store page, and installBehavior and messageType are
        // ignored, whereas ARCore first shows its own install prompt, which those two arguments
        // shape.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + SimulatedWorld.ARCORE_PACKAGE)));
        installRequested = true;
        return InstallStatus.INSTALL_REQUESTED;
    }
}
