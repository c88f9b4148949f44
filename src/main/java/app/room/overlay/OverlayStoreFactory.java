/*
 * Returns the overlay interactor itself rather than a wrapper, so the forwarded presenter actions
 * and the OverlayMessage states that OverlayView reads both pass through this one object.
 */
package app.room.overlay;

import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Hands the overlay's interactor, typed as a store, to its view.
 */
public final class OverlayStoreFactory implements Factory<InteractorStore<OverlayMessage>> {
    public final Provider<Interactor<OverlayMessage>> interactorProvider;

    public OverlayStoreFactory(final OverlayComponent.Module module, final Provider<Interactor<OverlayMessage>> interactorProvider) {
        this.interactorProvider = interactorProvider;
    }

    @Override
    public InteractorStore<OverlayMessage> get() {
        return interactorProvider.get();
    }
}
