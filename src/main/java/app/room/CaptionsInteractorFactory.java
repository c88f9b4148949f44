package app.room;

import app.core.mvi.interactor.Interactor;
import app.captions.CaptionsPresenter;
import app.captions.LiveTranslationState;
import app.captions.Settings;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() creates a new CaptionsPresenter, and DoubleCheck in RoomComponent keeps one per room.
 * It is built from the same memoized Settings the feature receives.
 */
public final class SettingsModelFactory implements Factory<Interactor<LiveTranslationState>> {
    public final ComponentProvider.Dependencies dependencies;
    public final Provider<Settings> settingsProvider;

    public SettingsModelFactory(final ComponentProvider.Dependencies dependencies, Provider<Settings> settingsProvider) {
        this.dependencies = dependencies;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Interactor<LiveTranslationState> get() {
        final Settings settings = settingsProvider.get();
        return new CaptionsPresenter(settings);
    }
}
