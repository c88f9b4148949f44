/*
 * Derives the display-settings stream from the room interactor's state. Every state emission
 * yields its displaySettings, even when unchanged, because no distinct filter is applied.
 */
package app.room.captions;

import app.captions.LiveTranslationDisplaySettings;
import app.captions.LiveTranslationState;
import app.core.mvi.interactor.Interactor;
import io.reactivex.rxjava3.core.Observable;

/**
 * The display settings of the room's captions, as the history panel reads them.
 */
public final class CaptionsStateSource {
    public final Observable<LiveTranslationDisplaySettings> displaySettings;

    public CaptionsStateSource(final Interactor<LiveTranslationState> interactor) {
        this.displaySettings = interactor.getState().map(state -> state.displaySettings);
    }
}
