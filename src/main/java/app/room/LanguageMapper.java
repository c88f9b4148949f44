package app.room;

import app.room.captions.CaptionsState;
import app.captions.Language;
import io.reactivex.rxjava3.functions.Function;

/**
 * It is stateless, so one shared instance serves every map call. The state's displaySettings must
 * be non-null.
 */
public final class LanguageMapper implements Function<CaptionsState, Language> {
    public static final LanguageMapper INSTANCE = new LanguageMapper();

    @Override
    public Language apply(final CaptionsState t) {
        return t.displaySettings.language;
    }
}
