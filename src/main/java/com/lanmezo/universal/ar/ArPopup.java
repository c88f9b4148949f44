/*
 * Install prompt states; toJson wraps the constant name, so CANCEL gives {"popup":"CANCEL"}.
 */
package com.lanmezo.universal.ar;

/**
 * ARCore install prompt state, told to the remote side as AR_POPUP {"popup":"INSTALL"}.
 */
public enum ArPopup {
    UPDATE,
    INSTALL,
    SUCCESS,
    CANCEL;

    public String toJson() {
        return "{\"popup\":\"" + name() + "\"}";
    }
}
