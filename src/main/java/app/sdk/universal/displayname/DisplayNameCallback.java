/*
 * Handles the outcome of the display-name form on the loading screen. It swaps the form for the
 * loading container, sets the room language when one was picked, and posts a
 * DisplayNameResultEvent on the Rtcc bus. Both listeners in this package call onResult.
 */
package app.sdk.universal.displayname;

import android.view.View;

import com.lanmezo.universal.displayname.DisplayNameResultEvent;
import com.lanmezo.universal.ui.UniversalLoadingActivity;

import app.captions.Language;
import app.holder.Wrapper;
import app.util.Utils;

import net.rtccloud.sdk.Rtcc;

import universal.di.SdkComponentImpl;

/**
 * The answer of the loading screen's display-name form: hides the form, applies a picked language
 * to the room and posts the result, which lets the waiting DisplayNameStep go on.
 */
public final class DisplayNameCallback {

    public final UniversalLoadingActivity activity;
    public final Wrapper wrapper;

    public DisplayNameCallback(UniversalLoadingActivity activity, Wrapper wrapper) {
        this.activity = activity;
        this.wrapper = wrapper;
    }

    /** name is null when skipped, language null when no picker was shown. */
    public void onResult(String name, Language language) {
        activity.displayName.setVisibility(View.GONE);
        activity.loadContainer.setVisibility(View.VISIBLE);
        if (language != null) {
            ((SdkComponentImpl) Utils.sdk()).useCaseComponentProvider.get().setLanguage(language);
        }
        // Posting comes last, so a handler of the event finds the language already set on the
        // use-case component and the form already hidden. A null name is still posted.
        Rtcc.instance().bus().post(new DisplayNameResultEvent(name, language));
    }
}
