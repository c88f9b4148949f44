/*
 * Click handler for the form's confirm button. It reads the name field only when that field is
 * visible, rejects an empty name when skipping is not offered, and sends the name and language to
 * the callback.
 */
package app.sdk.universal.displayname;

import android.view.View;

import com.lanmezo.universal.ui.UniversalDisplayName;

import app.captions.Language;
import app.captions.Languages;
import app.holder.Wrapper;

/**
 * Confirms the typed name (trimmed) and the picked language. While the skip button is hidden and
 * the name shown, a name is mandatory: an empty one is not confirmed.
 */
public class DisplayNameConfirmListener implements View.OnClickListener {

    public final UniversalDisplayName view;
    public final Wrapper wrapper;
    public final DisplayNameCallback callback;

    public DisplayNameConfirmListener(UniversalDisplayName view, Wrapper wrapper, DisplayNameCallback callback) {
        this.view = view;
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        String name = null;
        // A hidden name field yields a null name, as if skipped. For example, "  host  " is sent
        // as "host", while "   " with the skip button hidden keeps focus on the field and sends
        // nothing.
        if (view.nameInput.getVisibility() == View.VISIBLE) {
            name = view.nameInput.getText().toString().trim();
            if (name.isEmpty() && view.skipButton.getVisibility() != View.VISIBLE) {
                view.nameInput.requestFocus();
                return;
            }
        }
        callback.onResult(name, language());
    }

    /** The picked language, or null when no picker is shown. */
    Language language() {
        int position = view.languageSpinner.getSelectedItemPosition();
        // The position indexes SUPPORTED_LANGUAGES directly, so the spinner must list languages in
        // that order. An unselected spinner gives -1, which returns null.
        return wrapper.language == null || position < 0 ? null : Languages.SUPPORTED_LANGUAGES.get(position);
    }
}
