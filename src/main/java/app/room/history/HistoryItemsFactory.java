/*
 * Creates the transcript panel's sentence source: each get() wraps the current room interactor in
 * a new CaptionsItemsSource, whose items stream then feeds HistoryInteractorFactory's zip.
 */
package app.room.history;

import app.captions.LiveTranslationState;
import app.core.mvi.interactor.Interactor;
import app.room.captions.CaptionsItemsSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class HistoryItemsFactory implements Factory<CaptionsItemsSource> {
    public final Provider<Interactor<LiveTranslationState>> interactor;

    public HistoryItemsFactory(final HistoryComponent.Module module, final Provider<Interactor<LiveTranslationState>> interactor) {
        this.interactor = interactor;
    }

    @Override
    public CaptionsItemsSource get() {
        return new CaptionsItemsSource(interactor.get());
    }
}
