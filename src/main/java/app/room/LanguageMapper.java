/*
 * Pulls the selected display language out of a captions state; RoomFeatureImpl.currentLanguage
 * applies the shared INSTANCE to the interactor's state stream.
 */
package app.room;

import app.captions.LiveTranslationState;
import app.captions.Language;
import io.reactivex.rxjava3.functions.Function;

public final class LanguageMapper implements Function<LiveTranslationState, Language> {
    public static final LanguageMapper INSTANCE = new LanguageMapper();

    @Override
    public Language apply(final LiveTranslationState t) {
        return t.displaySettings.language;
    }
}
