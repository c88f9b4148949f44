/*
 * Keeps only the two values the settings panel highlights, read from one room state's display
 * settings; a state without display settings throws here.
 */
package app.room.settings;

import app.captions.Language;
import app.captions.LiveTranslationState;
import app.captions.Settings;

/**
 * What the settings panel shows: the chosen font size and language.
 */
public final class SettingsMessage {
    public final Settings.Enabled.FontSize fontSize;
    public final Language language;

    public SettingsMessage(final LiveTranslationState state) {
        this.fontSize = state.displaySettings.fontSize;
        this.language = state.displaySettings.language;
    }
}
