/*
 * Plain holder with public mutable fields, and liveTranslation starts as null. A LiveTranslation
 * created without data starts disabled, with Medium font, height 120, a 5000 ms time-out, no
 * colours and no transcript history.
 */
package app.room.usecase;

import java.util.ArrayList;
import java.util.List;

import app.captions.Settings;

/**
 * The room's use-case configuration, in the shape of the meeting JSON. CaptionsSettingsFactory turns
 * its live translation part into the captions Settings; no part, or enabled false, is Disabled.
 */
public class UseCaseSettings {
    public LiveTranslation liveTranslation;

    public static final class LiveTranslation {
        public boolean enabled;
        public Settings.Enabled.FontSize fontSize = Settings.Enabled.FontSize.Medium;
        public int height = 120;
        // Milliseconds a sentence stays on screen.
        public long sentenceTimeOut = 5000;
        // Speaker colours as "#RRGGBB", picked by process id.
        public List<String> colors = new ArrayList<>();
        public boolean transcriptHistory;
    }
}
