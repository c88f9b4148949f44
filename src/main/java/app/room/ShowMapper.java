package app.room;

import app.room.captions.CaptionsState;
import io.reactivex.rxjava3.functions.Function;

/**
 * It is stateless; one shared instance serves every map call.
 */
public final class ShowMapper implements Function<CaptionsState, Boolean> {
    public static final ShowMapper INSTANCE = new ShowMapper();

    @Override
    public Boolean apply(final CaptionsState t) {
        return t.displaySettings.show;
    }
}
