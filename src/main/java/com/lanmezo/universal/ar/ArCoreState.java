/*
 * ARCore states; UNKNOWN means not yet determined and makes ArCoreBridge check again.
 */
package com.lanmezo.universal.ar;

/**
 * ARCore install and support state of the device.
 */
public enum ArCoreState {
    UNKNOWN,
    UNSUPPORTED,
    SUPPORTED_NOT_INSTALLED,
    SUPPORTED_APK_TOO_OLD,
    SUPPORTED_INSTALLED
}
