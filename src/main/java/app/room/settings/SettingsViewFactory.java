/*
 * Creates a new SettingsView on each get(), giving it the root view group and the settings store,
 * both fetched lazily from the providers. Every call builds a fresh set of buttons.
 */
package app.room.settings;

import android.view.ViewGroup;

import app.core.mvi.interactor.InteractorStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsViewFactory implements Factory<SettingsView> {
    public final Provider<ViewGroup> rootView;
    public final Provider<InteractorStore<SettingsMessage>> store;

    public SettingsViewFactory(final SettingsComponent.Module module, final Provider<ViewGroup> rootView,
                               final Provider<InteractorStore<SettingsMessage>> store) {
        this.rootView = rootView;
        this.store = store;
    }

    @Override
    public SettingsView get() {
        return new SettingsView(rootView.get(), store.get());
    }
}
