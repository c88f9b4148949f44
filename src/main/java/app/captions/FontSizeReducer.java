/*
 * Produces the next state for a SetFontSize action. It copies the current state and puts the
 * action's font size into the display settings. The sentence lists, language and transcript
 * history are not touched by this action, as the comments in the call below note.
 */
package app.captions;

import app.captions.CaptionsPresenter.SetFontSize;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the one shared instance is what ReducerScope registers for SetFontSize.
 */
public final class FontSizeReducer extends Lambda<LiveTranslationState>
        implements Function2<LiveTranslationState, SetFontSize, LiveTranslationState> {

    public static final FontSizeReducer instance = new FontSizeReducer();

    public FontSizeReducer() {
        super(2);
    }

    @Override
    public LiveTranslationState invoke(LiveTranslationState state, SetFontSize it) {
        // Both checks throw on a null argument before any copy is built.
        Intrinsics.checkNotNullParameter(state, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return LiveTranslationState.copy(state, null, null,
                LiveTranslationDisplaySettings.copy(state.displaySettings,
                        // `displayStarted` is not affected.
                        false,
                        // `fontSize` is the only field affected by this action.
                        it.fontSize,
                        null,
                        null,
                        13),
                3);
    }
}
