/*
 * Maps a captions state to whether its display has started; RoomFeatureImpl uses the shared
 * INSTANCE for observeShowDisplay.
 */
package app.room;

import app.captions.LiveTranslationState;
import io.reactivex.rxjava3.functions.Function;

public final class ShowMapper implements Function<LiveTranslationState, Boolean> {
    public static final ShowMapper INSTANCE = new ShowMapper();

    @Override
    public Boolean apply(final LiveTranslationState t) {
        return t.displaySettings.displayStarted;
    }
}
