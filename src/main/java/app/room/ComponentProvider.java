/*
 * Hands out fresh builders for the settings, history and overlay subcomponents; RoomComponent
 * implements it and exposes itself through componentProvider.
 */
package app.room;

import app.room.history.HistoryComponent;
import app.room.overlay.OverlayComponent;
import app.room.settings.SettingsComponent;

public interface ComponentProvider {
    SettingsComponent.Factory settingsBuilder();

    HistoryComponent.Factory historyBuilder();

    OverlayComponent.Factory overlayBuilder();

    final class Dependencies {
    }
}
