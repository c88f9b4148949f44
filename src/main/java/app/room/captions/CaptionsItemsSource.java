/*
 * Derives the sentence-list stream from the room interactor's state, keeping only each state's
 * history list.
 */
package app.room.captions;

import java.util.List;

import app.captions.LiveTranslationState;
import app.captions.Sentence;
import app.core.mvi.interactor.Interactor;
import io.reactivex.rxjava3.core.Observable;

/**
 * Every sentence of the room's captions so far, as the history panel lists them.
 */
public final class CaptionsItemsSource {
    public final Observable<List<Sentence>> items;

    public CaptionsItemsSource(final Interactor<LiveTranslationState> interactor) {
        // map adds no caching, so every subscriber to items subscribes to getState() afresh.
        this.items = interactor.getState().map(state -> state.history);
    }
}
