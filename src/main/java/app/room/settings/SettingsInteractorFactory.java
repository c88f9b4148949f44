/*
 * Maps every room state to a SettingsMessage and builds a PanelInteractor over that stream
 * together with the room store. SettingsStoreFactory hands the result to SettingsView, whose
 * buttons dispatch their actions through it.
 */
package app.room.settings;

import app.captions.LiveTranslationState;
import app.captions.Settings;
import app.core.mvi.interactor.Interactor;
import app.core.mvi.interactor.InteractorStore;
import app.core.mvi.interactor.PanelInteractor;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The settings panel's interactor, following the room's captions store.
 */
public final class SettingsInteractorFactory implements Factory<Interactor<SettingsMessage>> {
    public final Provider<InteractorStore<LiveTranslationState>> roomStore;

    public SettingsInteractorFactory(final SettingsComponent.Module module, final Provider<InteractorStore<LiveTranslationState>> roomStore,
                                final Provider<Settings.Enabled> settings) {
        this.roomStore = roomStore;
    }

    @Override
    public Interactor<SettingsMessage> get() {
        // The store is fetched only once, so the mapped stream and the interactor share one
        // instance.
        final InteractorStore<LiveTranslationState> room = roomStore.get();
        return new PanelInteractor<>(room.getState().map(SettingsMessage::new), room);
    }
}
