/*
 * Flattens one room state into the fields that OverlayView renders. It takes the live sentences
 * rather than the full history that the transcript panel uses.
 */
package app.room.overlay;

import java.util.List;

import app.captions.LiveTranslationState;
import app.captions.Sentence;
import app.captions.Settings;

/**
 * What the overlay shows: the live sentences in the font size, while the display is started.
 */
public final class OverlayMessage {
    public final List<Sentence> sentences;
    public final Settings.Enabled.FontSize fontSize;
    public final boolean shown;

    public OverlayMessage(final LiveTranslationState state) {
        this.sentences = state.liveMessages;
        this.fontSize = state.displaySettings.fontSize;
        // A state whose displaySettings is null throws here.
        this.shown = state.displaySettings.displayStarted;
    }
}
