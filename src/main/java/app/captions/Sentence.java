/*
 * Value type for one caption line: its text plus the color that SentenceReducer picked for it.
 */
package app.captions;

import kotlin.jvm.internal.Intrinsics;

public final class Sentence {
    public final String text;
    public final Settings.Enabled.Color color;

    public Sentence(String text, Settings.Enabled.Color color) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(color, "color");
        this.text = text;
        this.color = color;
    }

    /**
     * Hash and equality both use text and color. SentenceRemover relies on that to find a
     * timed-out sentence, so two sentences with equal text and color are interchangeable there.
     */
    @Override
    public int hashCode() {
        int result = text.hashCode();
        result = 31 * result + color.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof Sentence)) return false;

        Sentence otherSentence = (Sentence) other;

        return this.text.equals(otherSentence.text)
                && this.color.equals(otherSentence.color);
    }

    @Override
    public String toString() {
        return "Sentence(text=" + text + ", color=" + color + ')';
    }
}
