/*
 * Exposes the settings panel's view and interactor; Factory and Module are empty types that the
 * settings factories receive.
 */
package app.room.settings;

import app.core.mvi.interactor.Interactor;

/**
 * The captions settings panel of a room: font size and language controls.
 */
public interface SettingsComponent {
    SettingsView view();

    Interactor<SettingsMessage> interactor();

    interface Factory {
    }

    final class Module {
    }
}
