/*
 * Handles SelectLanguage, which reaches it through the registration in ReducerScope. It returns a
 * copy of the current state whose display settings take the language carried by the action, and it
 * leaves the sentence lists alone.
 */
package app.captions;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state; ReducerScope registers the shared instance for SelectLanguage.
 */
public final class LanguageModeReducer extends Lambda<LiveTranslationState>
        implements Function2<LiveTranslationState, SelectLanguage, LiveTranslationState> {

    public static final LanguageModeReducer instance = new LanguageModeReducer();

    public LanguageModeReducer() {
        super(2);
    }

    @Override
    public LiveTranslationState invoke(LiveTranslationState state, SelectLanguage it) {
        // Throws on a null state or action before copying.
        Intrinsics.checkNotNullParameter(state, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return LiveTranslationState.copy(state, null, null,
                LiveTranslationDisplaySettings.copy(state.displaySettings,
                        false,
                        null,
                        // The language is the only field that is affected by this action.
                        it.language,
                        null,
                        11),
                3);
    }
}
