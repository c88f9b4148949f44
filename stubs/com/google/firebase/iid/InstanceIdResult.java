/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid): the registration token that the
 * stand-in FirebaseInstanceId created and keeps on the device.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    /**
     * Unlike Firebase's interface, there is no getId().
     */
    String getToken();
}
