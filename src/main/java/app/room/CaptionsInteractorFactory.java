/*
 * Dagger factory for the captions interactor: callers ask for an Interactor<LiveTranslationState>,
 * and a CaptionsPresenter is built from whatever Settings the provider returns.
 */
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
public final class CaptionsInteractorFactory implements Factory<Interactor<LiveTranslationState>> {
    public final ComponentProvider.Dependencies dependencies;
    public final Provider<Settings> settingsProvider;

    public CaptionsInteractorFactory(final ComponentProvider.Dependencies dependencies, Provider<Settings> settingsProvider) {
        this.dependencies = dependencies;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Interactor<LiveTranslationState> get() {
        // Calls settingsProvider.get() on every creation, so which Settings a presenter gets
        // depends on how that provider is scoped.
        return new CaptionsPresenter(settingsProvider.get());
    }
}
