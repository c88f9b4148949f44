/*
 * Builds a new SettingsPresenter on each get(), passing it the component its provider returns at
 * that moment; the presenter reads the view from that component later.
 */
package app.room.settings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<SettingsPresenter> {
    public final Provider<SettingsComponent> component;

    public SettingsPresenterFactory(final SettingsComponent.Module module, final Provider<SettingsComponent> component) {
        this.component = component;
    }

    @Override
    public SettingsPresenter get() {
        return new SettingsPresenter(component.get());
    }
}
