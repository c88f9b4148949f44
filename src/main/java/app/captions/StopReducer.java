/*
 * Handles Stop by returning a copy of the state with the displayStarted flag set to false, and it
 * leaves the sentence lists as they are. It undoes what StartReducer sets. CaptionsPresenter.stop
 * queues the action that reaches it.
 */
package app.captions;

import app.captions.CaptionsPresenter.Stop;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so ReducerScope registers this one shared instance for Stop.
 */
public final class StopReducer extends Lambda<LiveTranslationState>
        implements Function2<LiveTranslationState, Stop, LiveTranslationState> {

    public static final StopReducer instance = new StopReducer();

    public StopReducer() {
        super(2);
    }

    @Override
    public LiveTranslationState invoke(LiveTranslationState state, Stop it) {
        // Throws on a null state or action before copying.
        Intrinsics.checkNotNullParameter(state, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return LiveTranslationState.copy(state, null, null,
                LiveTranslationDisplaySettings.copy(state.displaySettings,
                        // `displayStarted` is the only field affected by this action.
                        false,
                        // `fontSize` is not affected.
                        null,
                        null,
                        null,
                        14),
                3);
    }
}
