/*
 * Immutable snapshot of the captions content and display settings, rebuilt through copy on each
 * change. All three fields are checked non-null at construction, which lets equals and hashCode
 * use them without null checks.
 */
package app.captions;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Captions state: every sentence received (history), the sentences still shown (liveMessages)
 * and the display settings.
 */
public final class LiveTranslationState {
    public final List<Sentence> history;
    public final List<Sentence> liveMessages;
    public final LiveTranslationDisplaySettings displaySettings;

    public LiveTranslationState(List<Sentence> history, List<Sentence> liveMessages, LiveTranslationDisplaySettings displaySettings) {
        // Kotlin's check throws for a null argument and names the parameter, so a copy with a null
        // argument whose mask bit is clear fails here too.
        Intrinsics.checkNotNullParameter(history, "history");
        Intrinsics.checkNotNullParameter(liveMessages, "liveMessages");
        Intrinsics.checkNotNullParameter(displaySettings, "displaySettings");
        // The lists are stored as given, not copied, so later changes to them show in this state
        // and in its equals result.
        this.history = history;
        this.liveMessages = liveMessages;
        this.displaySettings = displaySettings;
    }

    /**
     * Bit i of mask set keeps field i of state (history, liveMessages, displaySettings) in place of
     * the given value.
     */
    public static LiveTranslationState copy(LiveTranslationState state, List<Sentence> history, List<Sentence> liveMessages,
                                            LiveTranslationDisplaySettings displaySettings, int mask) {
        // Example: mask 2 takes the given history and displaySettings but keeps
        // state.liveMessages; mask 7 gives a state equal to the original.
        return new LiveTranslationState((mask & 1) != 0 ? state.history : history,
                (mask & 2) != 0 ? state.liveMessages : liveMessages,
                (mask & 4) != 0 ? state.displaySettings : displaySettings);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveTranslationState)) return false;
        LiveTranslationState other = (LiveTranslationState) o;
        return history.equals(other.history) && liveMessages.equals(other.liveMessages)
                && displaySettings.equals(other.displaySettings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(history, liveMessages, displaySettings);
    }

    @Override
    public String toString() {
        return "LiveTranslationState(history=" + history + ", liveMessages=" + liveMessages
                + ", displaySettings=" + displaySettings + ')';
    }
}
