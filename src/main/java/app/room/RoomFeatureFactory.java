/*
 * Builds the room feature from three injected values: each get() fetches the interactor, the
 * captions Settings and the ComponentProvider from their providers and passes them to a fresh
 * RoomFeatureImpl. Two calls therefore give two separate features unless the caller keeps the
 * first.
 */
package app.room;

import app.core.mvi.interactor.Interactor;
import app.captions.LiveTranslationState;
import app.captions.Settings;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() creates a new RoomFeatureImpl, and RoomComponent memoizes it so one feature exists
 * per room. Providers are read in get(), not in the constructor, so nothing is created before
 * first use.
 */
public final class RoomFeatureFactory implements Factory<RoomFeature> {
    public final ComponentProvider.Dependencies dependencies;
    public final Provider<Interactor<LiveTranslationState>> interactorProvider;
    public final Provider<Settings> settingsProvider;
    public final Provider<ComponentProvider> componentProvider;

    public RoomFeatureFactory(final ComponentProvider.Dependencies dependencies, Provider<Interactor<LiveTranslationState>> interactorProvider, final Provider<Settings> settings, final Provider<ComponentProvider> component) {
        this.dependencies = dependencies;
        this.interactorProvider = interactorProvider;
        this.settingsProvider = settings;
        this.componentProvider = component;
    }

    @Override
    public RoomFeature get() {
        // The providers are read in argument order, interactor first, and if any of them throws,
        // no feature is built.
        return new RoomFeatureImpl(interactorProvider.get(), settingsProvider.get(), componentProvider.get());
    }
}
