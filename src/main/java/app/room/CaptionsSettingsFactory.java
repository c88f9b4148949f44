/*
 * Builds the captions Settings on each get(). The result is disabled unless the use-case settings
 * enable live translation; otherwise it is an Enabled value that copies the font size, height,
 * sentence timeout and transcript flag, parses the colours, and picks a language and a language
 * mode.
 */
package app.room;

import java.util.ArrayList;
import java.util.List;

import app.captions.Language;
import app.captions.Languages;
import app.captions.Settings;
import app.room.usecase.UseCaseSettings;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The room's captions Settings from the use-case settings, the role and the device locale: the
 * language is the supported one of the locale, and only a host confirms it.
 */
public final class CaptionsSettingsFactory implements Factory<Settings> {
    public final Provider<UseCaseSettings> settingsProvider;
    public final Provider<RoomFeature.Role> roleProvider;
    public final Provider<RoomFeature.LocaleLanguage> localeProvider;

    public CaptionsSettingsFactory(final ComponentProvider.Dependencies dependencies, final Provider<UseCaseSettings> settingsProvider,
                             final Provider<RoomFeature.Role> roleProvider, final Provider<RoomFeature.LocaleLanguage> localeProvider) {
        this.settingsProvider = settingsProvider;
        this.roleProvider = roleProvider;
        this.localeProvider = localeProvider;
    }

    @Override
    public Settings get() {
        final UseCaseSettings.LiveTranslation captions = settingsProvider.get().liveTranslation;
        // A missing liveTranslation block and enabled=false both give the shared Disabled
        // instance.
        if (captions == null || !captions.enabled) {
            return Settings.Disabled.instance;
        }
        final List<Settings.Enabled.Color> colors = new ArrayList<>();
        for (String color : captions.colors) {
            // Color.parseColor throws IllegalArgumentException for an unrecognised string, so one
            // bad colour makes get() throw; valid colours keep their configured order.
            colors.add(new Settings.Enabled.Color(android.graphics.Color.parseColor(color)));
        }
        return new Settings.Enabled(Settings.Enabled.DisplayMode.Permanent, captions.fontSize,
                new Settings.Enabled.Height(captions.height), new Settings.Enabled.SentenceTimeOut(captions.sentenceTimeOut),
                colors, language(localeProvider.get().value),
                roleProvider.get() == RoomFeature.Role.Host ? Settings.Enabled.LanguageMode.Confirmation : Settings.Enabled.LanguageMode.Auto,
                captions.transcriptHistory ? Settings.Enabled.TranscriptHistory.Enabled : Settings.Enabled.TranscriptHistory.Disabled);
    }

    // The supported language with this tag, else the first with its language part, else ENGLISH_US.
    private static Language language(final String tag) {
        // Example: "en-GB" matches exactly, and "fr-CA" has no exact match and takes French by its
        // "fr-" prefix. "en-AU" takes ENGLISH_US, the first "en-" entry. "pt-BR", a two-letter
        // "fr" (shorter than the three characters compared) and a null tag all fall back to
        // ENGLISH_US.
        Language match = null;
        for (Language language : Languages.SUPPORTED_LANGUAGES) {
            if (language.tag.equalsIgnoreCase(tag)) {
                return language;
            }
            // The loop keeps going after a prefix match, since a later entry may still match
            // exactly.
            if (match == null && tag != null && tag.regionMatches(true, 0, language.tag, 0, 3)) {
                match = language;
            }
        }
        return match != null ? match : Languages.ENGLISH_US;
    }
}
