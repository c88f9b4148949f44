/*
 * Models caption settings as either Enabled, which holds every display option, or the shared
 * Disabled instance, which holds none. The nested Color, Height and SentenceTimeOut each wrap a
 * single number and compare by value. Enabled compares and hashes across all eight of its fields,
 * so two settings built separately with equal contents are equal. Readers branch on Enabled versus
 * Disabled.instance, as CaptionsPresenter and SentenceReducer do.
 */
package app.captions;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Represents the settings related to the captions (e.g., color chosen,
 * language...).
 */
public abstract class Settings {

    public Settings() {
    }

    /**
     * The constructor rejects null for each of its eight fields. colors may still be an empty
     * list, which SentenceReducer handles with a yellow fallback.
     */
    public static final class Enabled extends Settings {
        public static final class Color {
            /**
             * Holds a color as an int; SentenceReducer builds its fallback from
             * android.graphics.Color.YELLOW.
             */
            public final int value;
            public Color(int value) {
                this.value = value;
            }
            @Override
            public boolean equals(Object other) {
                if (this == other) return true;

                if (!(other instanceof Color)) return false;

                Color otherColor = (Color) other;

                return this.value == otherColor.value;
            }
            @Override
            public int hashCode() {
                // The hash is the raw value, which stays consistent with equals comparing only
                // value.
                return value;
            }
            @Override
            public String toString() {
                return "Color(value=" + value + ')';
            }
        }

        public static final class Height {
            public final int value;
            public Height(int value) {
                this.value = value;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) return true;

                if (!(other instanceof Height)) return false;

                Height otherHeight = (Height) other;

                return this.value == otherHeight.value;
            }
            @Override
            public int hashCode() {
                return value;
            }
            @Override
            public String toString() {
                return "Height(value=" + value + ')';
            }
        }

        public static final class SentenceTimeOut {
            /**
             * Milliseconds, since SentenceTimer passes it to Single.timer with
             * TimeUnit.MILLISECONDS.
             */
            public final long value;
            public SentenceTimeOut(long value) {
                this.value = value;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) return true;

                if (!(other instanceof SentenceTimeOut)) return false;

                SentenceTimeOut otherSentenceTimeOut = (SentenceTimeOut) other;

                return this.value == otherSentenceTimeOut.value;
            }
            @Override
            public int hashCode() {
                // Long's standard hash is (int)(value ^ (value >>> 32)), so a small positive value
                // such as 3000 hashes to 3000.
                return Long.valueOf(value).hashCode();
            }
            @Override
            public String toString() {
                return "SentenceTimeOut(value=" + value + ')';
            }
        }

        public enum DisplayMode { Permanent }

        public enum FontSize {
            /**
             * Medium is also the size CaptionsPresenter uses when captions are disabled.
             */
            Small(12), Medium(18), Large(24);
            public final int size;
            FontSize(int size) {
                this.size = size;
            }
        }

        public final DisplayMode displayMode;
        public final FontSize fontSize;
        public final Height height;
        public final SentenceTimeOut sentenceTimeOut;
        /**
         * SentenceReducer indexes this list by pid value modulo its size, so the order decides
         * which pid gets which color, and an empty list falls back to yellow.
         */
        public final List<Color> colors;
        public final Language language;

        public enum LanguageMode { Auto, Confirmation }

        public final LanguageMode languageMode;

        public enum TranscriptHistory { Enabled, Disabled }

        /**
         * Disabled is also what CaptionsPresenter uses when captions as a whole are disabled.
         */
        public final TranscriptHistory transcriptHistory;

        public Enabled(DisplayMode displayMode,
                       FontSize fontSize,
                       Height height,
                       SentenceTimeOut sentenceTimeOut,
                       List<Color> colors,
                       Language language,
                       LanguageMode languageMode,
                       TranscriptHistory transcriptHistory) {
            Intrinsics.checkNotNullParameter(displayMode, "displayMode");
            Intrinsics.checkNotNullParameter(fontSize, "fontSize");
            Intrinsics.checkNotNullParameter(height, "height");
            Intrinsics.checkNotNullParameter(sentenceTimeOut, "sentenceTimeOut");
            Intrinsics.checkNotNullParameter(colors, "colors");
            Intrinsics.checkNotNullParameter(language, "language");
            Intrinsics.checkNotNullParameter(languageMode, "languageMode");
            Intrinsics.checkNotNullParameter(transcriptHistory, "transcriptHistory");

            this.displayMode = displayMode;
            this.fontSize = fontSize;
            this.height = height;
            this.sentenceTimeOut = sentenceTimeOut;
            this.colors = colors;
            this.language = language;
            this.languageMode = languageMode;
            this.transcriptHistory = transcriptHistory;
        }

        /**
         * Combines the fields in declaration order with the usual multiplier of 31, and it covers
         * the same eight fields as equals.
         */
        @Override
        public int hashCode() {
            int result = displayMode.hashCode();
            result = 31 * result + fontSize.hashCode();
            result = 31 * result + height.hashCode();
            result = 31 * result + sentenceTimeOut.hashCode();
            // A list hash depends on element order, as list equality does, so the same colors in
            // another order give different settings.
            result = 31 * result + colors.hashCode();
            result = 31 * result + language.hashCode();
            result = 31 * result + languageMode.hashCode();
            result = 31 * result + transcriptHistory.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;

            if (!(other instanceof Enabled)) return false;

            Enabled otherEnabled = (Enabled) other;

            return this.displayMode.equals(otherEnabled.displayMode)
                    && this.fontSize.equals(otherEnabled.fontSize)
                    && this.height.equals(otherEnabled.height)
                    && this.sentenceTimeOut.equals(otherEnabled.sentenceTimeOut)
                    && this.colors.equals(otherEnabled.colors)
                    && this.language.equals(otherEnabled.language)
                    && this.languageMode.equals(otherEnabled.languageMode)
                    && this.transcriptHistory.equals(otherEnabled.transcriptHistory);
        }

        @Override
        public String toString() {
            return "Enabled(displayMode=" + displayMode +
                    ", fontSize=" + fontSize +
                    ", height=" + height +
                    ", sentenceTimeOut=" + sentenceTimeOut +
                    ", colors=" + colors +
                    ", language=" + language +
                    ", languageMode=" + languageMode +
                    ", transcriptHistory=" + transcriptHistory +
                    ')';
        }
    }

    /**
     * Has no fields and no equals override. CaptionsPresenter and SentenceReducer compare against
     * Disabled.instance and throw NoWhenBranchMatchedException for any other Disabled object.
     */
    public static final class Disabled extends Settings {
        // Shared instance representing the disabled state.
        public static final Disabled instance = new Disabled();

        public Disabled() {}
    }
}
