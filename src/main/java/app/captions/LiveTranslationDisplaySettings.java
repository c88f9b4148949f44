/*
 * Immutable value describing how captions are shown. New versions come from copy, which mixes
 * fields of an existing instance with new ones, and equals and hashCode compare instances by their
 * four fields.
 */
package app.captions;

import java.util.Objects;

/**
 * How captions are shown: whether the display runs, font size, language and transcript history.
 */
public final class LiveTranslationDisplaySettings {
    public final boolean displayStarted;
    public final Settings.Enabled.FontSize fontSize;
    public final Language language;
    public final Settings.Enabled.TranscriptHistory transcriptHistory;

    public LiveTranslationDisplaySettings(boolean displayStarted, Settings.Enabled.FontSize fontSize, Language language,
                                          Settings.Enabled.TranscriptHistory transcriptHistory) {
        this.displayStarted = displayStarted;
        this.fontSize = fontSize;
        this.language = language;
        this.transcriptHistory = transcriptHistory;
    }

    /**
     * Bit i of mask set keeps field i of settings (displayStarted, fontSize, language,
     * transcriptHistory) in place of the given value.
     */
    public static LiveTranslationDisplaySettings copy(LiveTranslationDisplaySettings settings, boolean displayStarted,
                                                      Settings.Enabled.FontSize fontSize, Language language,
                                                      Settings.Enabled.TranscriptHistory transcriptHistory, int mask) {
        // Example: mask 5 (bits 1 and 4) keeps settings.displayStarted and settings.language and
        // takes the given fontSize and transcriptHistory. Mask 0 takes all four arguments, mask 15
        // rebuilds settings unchanged, and bits above 8 are ignored.
        return new LiveTranslationDisplaySettings((mask & 1) != 0 ? settings.displayStarted : displayStarted,
                (mask & 2) != 0 ? settings.fontSize : fontSize,
                (mask & 4) != 0 ? settings.language : language,
                (mask & 8) != 0 ? settings.transcriptHistory : transcriptHistory);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveTranslationDisplaySettings)) return false;
        LiveTranslationDisplaySettings other = (LiveTranslationDisplaySettings) o;
        // fontSize and transcriptHistory are compared by identity, and language by its own equals
        // with null allowed, so a null language equals only null.
        return displayStarted == other.displayStarted && fontSize == other.fontSize
                && Objects.equals(language, other.language) && transcriptHistory == other.transcriptHistory;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances hash alike.
        return Objects.hash(displayStarted, fontSize, language, transcriptHistory);
    }

    @Override
    public String toString() {
        return "LiveTranslationDisplaySettings(displayStarted=" + displayStarted + ", fontSize=" + fontSize
                + ", language=" + language + ", transcriptHistory=" + transcriptHistory + ')';
    }
}
