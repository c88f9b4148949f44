/*
 * Exposes the room's captions interactor under its store type, for panels that only need to read
 * its state and dispatch actions through it.
 */
package app.room;

import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import app.captions.LiveTranslationState;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RoomStoreFactory implements Factory<InteractorStore<LiveTranslationState>> {
    public final ComponentProvider.Dependencies dependencies;
    public final Provider<Interactor<LiveTranslationState>> interactorProvider;

    public RoomStoreFactory(final ComponentProvider.Dependencies dependencies, Provider<Interactor<LiveTranslationState>> interactorProvider) {
        this.dependencies = dependencies;
        this.interactorProvider = interactorProvider;
    }

    /**
     * Returns the interactor object itself, typed as a store. Settings, history and overlay
     * therefore all read the same instance.
     */
    @Override
    public InteractorStore<LiveTranslationState> get() {
        // No wrapper or copy is made here: the return compiles without a cast because Interactor
        // is a subtype of InteractorStore.
        return interactorProvider.get();
    }
}
