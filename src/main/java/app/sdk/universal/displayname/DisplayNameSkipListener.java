/*
 * Skip button handler that reuses the parent's fields and language() but bypasses the name check.
 * A result is sent even while the name field holds text, and that text is ignored.
 */
package app.sdk.universal.displayname;

import android.view.View;

import com.lanmezo.universal.ui.UniversalDisplayName;

import app.holder.Wrapper;

/** Skips the name: the result carries no name, only the picked language. */
public class DisplayNameSkipListener extends DisplayNameConfirmListener {

    public DisplayNameSkipListener(UniversalDisplayName view, Wrapper wrapper, DisplayNameCallback callback) {
        super(view, wrapper, callback);
    }

    @Override
    public void onClick(View v) {
        callback.onResult(null, language());
    }
}
