/*
 * Returns the settings interactor itself, so SettingsView dispatches its font-size and language
 * actions to the PanelInteractor that SettingsInteractorFactory built, when the provider gives
 * that instance.
 */
package app.room.settings;

import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Hands the settings panel's interactor, typed as a store, to its view.
 */
public final class SettingsStoreFactory implements Factory<InteractorStore<SettingsMessage>> {
    public final Provider<Interactor<SettingsMessage>> interactorProvider;

    public SettingsStoreFactory(final SettingsComponent.Module module, final Provider<Interactor<SettingsMessage>> interactorProvider) {
        this.interactorProvider = interactorProvider;
    }

    @Override
    public InteractorStore<SettingsMessage> get() {
        return interactorProvider.get();
    }
}
