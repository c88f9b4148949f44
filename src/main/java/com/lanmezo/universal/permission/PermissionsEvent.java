/*
 * Carries the raw arrays of one permission result; the constructor keeps the arrays passed in
 * rather than copies.
 */
package com.lanmezo.universal.permission;

import java.util.Arrays;

/**
 * Bus event: the result of one permission request.
 */
public class PermissionsEvent {

    public final String[] permissions;
    public final int[] grantResults;

    public PermissionsEvent(String[] permissions, int[] grantResults) {
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements, which the arrays' own toString would not.
        return "PermissionsEvent{permissions=" + Arrays.toString(permissions) + ", grantResults="
                + Arrays.toString(grantResults) + '}';
    }
}
