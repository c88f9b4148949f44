/*
 * Handles Start by returning a copy of the state with the displayStarted flag set to true, and it
 * leaves the sentence lists as they are. It is the counterpart of StopReducer.
 * CaptionsPresenter.start queues the action that reaches it.
 */
package app.captions;

import app.captions.CaptionsPresenter.Start;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so ReducerScope registers this one shared instance for Start.
 */
public final class StartReducer extends Lambda<LiveTranslationState>
        implements Function2<LiveTranslationState, Start, LiveTranslationState> {

    public static final StartReducer instance = new StartReducer();

    public StartReducer() {
        super(2);
    }

    @Override
    public LiveTranslationState invoke(LiveTranslationState state, Start it) {
        // Throws on a null state or action before copying.
        Intrinsics.checkNotNullParameter(state, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return LiveTranslationState.copy(state, null, null,
                LiveTranslationDisplaySettings.copy(state.displaySettings,
                        // `displayStarted` is the only field affected by this action.
                        true,
                        // `fontSize` is not affected.
                        null,
                        null,
                        null,
                        14),
                3);
    }
}
