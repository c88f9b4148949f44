/*
 * Builds the overlay's interactor from the room store: room states are mapped to OverlayMessage
 * values, and the presenter's actions are forwarded into the interactor's dispatch.
 */
package app.room.overlay;

import app.captions.LiveTranslationState;
import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import app.core.mvi.interactor.PanelInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The overlay's interactor: it follows the room's captions store and passes the presenter's
 * events on to it.
 */
public final class OverlayInteractorFactory implements Factory<Interactor<OverlayMessage>> {
    public final Provider<OverlayEvents> events;
    public final Provider<InteractorStore<LiveTranslationState>> roomStore;

    public OverlayInteractorFactory(final OverlayComponent.Module module, final Provider<OverlayEvents> events,
                               final Provider<InteractorStore<LiveTranslationState>> roomStore) {
        this.events = events;
        this.roomStore = roomStore;
    }

    @Override
    public Interactor<OverlayMessage> get() {
        // The store is fetched only once, so the state stream and the PanelInteractor both use the
        // same instance.
        final InteractorStore<LiveTranslationState> room = roomStore.get();
        final PanelInteractor<OverlayMessage> interactor = new PanelInteractor<>(room.getState().map(OverlayMessage::new), room);
        // This subscription must exist before OverlayPresenter.start emits Start, because a
        // PublishSubject drops earlier actions; the subscription is kept in the interactor's
        // disposables.
        interactor.disposables.add(events.get().actions.subscribe(interactor::dispatch));
        return interactor;
    }
}
