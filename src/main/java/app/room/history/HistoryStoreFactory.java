/*
 * Returns the panel interactor itself rather than a wrapper, so HistoryView reads from the object
 * that HistoryInteractorFactory built whenever the provider gives that same instance.
 */
package app.room.history;

import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Hands the transcript panel's interactor, typed as a store, to its view.
 */
public final class HistoryStoreFactory implements Factory<InteractorStore<HistoryMessage>> {
    public final Provider<Interactor<HistoryMessage>> interactorProvider;

    public HistoryStoreFactory(final HistoryComponent.Module module, final Provider<Interactor<HistoryMessage>> interactorProvider) {
        this.interactorProvider = interactorProvider;
    }

    @Override
    public InteractorStore<HistoryMessage> get() {
        return interactorProvider.get();
    }
}
