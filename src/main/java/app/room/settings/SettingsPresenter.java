/*
 * Attaches the settings view on start and detaches it on stop. Both calls ask the component for
 * the view, so they pair up only if the component returns one instance.
 */
package app.room.settings;

import app.core.mvi.processor.StateProcessor;

/**
 * Shows and hides the settings panel. The view is fetched on start, not in the constructor.
 */
public final class SettingsPresenter implements StateProcessor<SettingsMessage> {
    public final SettingsComponent component;

    public SettingsPresenter(final SettingsComponent component) {
        this.component = component;
    }

    @Override
    public void start() {
        component.view().attach();
    }

    @Override
    public void stop() {
        component.view().detach();
    }
}
