/*
 * Removes a timed-out sentence from the live captions and leaves the history as it is. It handles
 * the SentenceTimedOut action emitted by SentenceTimer.
 */
package app.captions;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class SentenceRemover extends Lambda<LiveTranslationState>
        implements Function2<LiveTranslationState, SentenceTimedOut, LiveTranslationState> {

    public static final SentenceRemover instance = new SentenceRemover();

    public SentenceRemover() {
        super(2);
    }

    @Override
    public LiveTranslationState invoke(LiveTranslationState state, SentenceTimedOut it) {
        Intrinsics.checkNotNullParameter(state, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");

        // Works on a copy of the live list. remove drops only the first equal Sentence; if none is
        // present, the list keeps the same contents.
        final List<Sentence> live = CollectionsKt.toMutableList(state.liveMessages);
        live.remove(it.sentence);
        return LiveTranslationState.copy(state, null, live, null, 5);
    }
}
