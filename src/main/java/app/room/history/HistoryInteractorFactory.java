/*
 * Wires the transcript panel's state: two sources derived from the room interactor are zipped into
 * HistoryMessage values, and that stream drives a PanelInteractor that also holds the room store.
 * HistoryStoreFactory then hands this interactor to HistoryView, whose render draws each
 * HistoryMessage.
 */
package app.room.history;

import app.captions.LiveTranslationState;
import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import app.core.mvi.interactor.PanelInteractor;
import app.room.captions.CaptionsItemsSource;
import app.room.captions.CaptionsStateSource;
import dagger.internal.Factory;
import io.reactivex.rxjava3.core.Observable;
import javax.inject.Provider;

/**
 * The transcript panel's interactor: the room's display settings paired with its sentences.
 */
public final class HistoryInteractorFactory implements Factory<Interactor<HistoryMessage>> {
    public final Provider<InteractorStore<LiveTranslationState>> roomStore;
    public final Provider<CaptionsStateSource> stateSource;
    public final Provider<CaptionsItemsSource> itemsSource;

    public HistoryInteractorFactory(final HistoryComponent.Module module, final Provider<InteractorStore<LiveTranslationState>> roomStore,
                          final Provider<HistoryPresenter> presenter, final Provider<CaptionsStateSource> stateSource,
                          final Provider<CaptionsItemsSource> itemsSource) {
        this.roomStore = roomStore;
        this.stateSource = stateSource;
        this.itemsSource = itemsSource;
    }

    @Override
    public Interactor<HistoryMessage> get() {
        // Both sources map the same state stream, so zip pairs each state's two parts.
        return new PanelInteractor<>(Observable.zip(stateSource.get().displaySettings, itemsSource.get().items, HistoryMessage::new),
                roomStore.get());
    }
}
