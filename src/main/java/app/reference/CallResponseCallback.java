/*
 * Wraps a CallCallback as a DelayCallback through its onFailure; a success falls through to the
 * empty default onSuccess.
 */
package app.reference;

/**
 * The answer to the guest's call save: reported like the delay request's, a failure told to the
 * callback.
 */
public class CallResponseCallback extends DelayResponseCallback {

    public CallResponseCallback(ReferenceManager manager, ReferenceManager.CallCallback callback) {
        super(manager, callback::onFailure);
    }
}
