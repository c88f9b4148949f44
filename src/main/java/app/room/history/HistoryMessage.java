/*
 * Flattens one display-settings value and one sentence list into the fields that HistoryView
 * renders.
 */
package app.room.history;

import java.util.List;

import app.captions.LiveTranslationDisplaySettings;
import app.captions.Sentence;
import app.captions.Settings;

/**
 * What the transcript panel shows: all sentences in the font size, when transcript history is on.
 */
public final class HistoryMessage {
    public final List<Sentence> sentences;
    public final Settings.Enabled.FontSize fontSize;
    public final boolean shown;

    public HistoryMessage(final LiveTranslationDisplaySettings settings, final List<Sentence> sentences) {
        this.sentences = sentences;
        this.fontSize = settings.fontSize;
        // Only the Enabled value shows the panel; any other TranscriptHistory value, null
        // included, hides it. A null settings object throws in this constructor.
        this.shown = settings.transcriptHistory == Settings.Enabled.TranscriptHistory.Enabled;
    }
}
