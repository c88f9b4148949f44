package app.room;

import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import app.room.captions.CaptionsState;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class HistoryFactory implements Factory<InteractorStore<CaptionsState>> {
    public final ComponentProvider.Dependencies dependencies;
    public final Provider<Interactor<CaptionsState>> interactorProvider;

    public HistoryFactory(final ComponentProvider.Dependencies dependencies, Provider<Interactor<CaptionsState>> interactorProvider) {
        this.dependencies = dependencies;
        this.interactorProvider = interactorProvider;
    }

    /**
     * Returns the interactor object itself, typed as a store. Settings, history and overlay
     * therefore all read the same instance.
     */
    @Override
    public InteractorStore<CaptionsState> get() {
        final Interactor<CaptionsState> interactor = interactorProvider.get();
        return interactor;
    }
}
