/*
 * Effect that waits for the configured sentence timeout and then emits a SentenceTimedOut action
 * for the sentence it was created with. SentenceRemover then uses that action to clear the
 * sentence from the live list.
 */
package app.captions;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import mvi.Action;
import mvi.Effect;

import java.util.concurrent.TimeUnit;

public final class SentenceTimer implements Effect {
    public final Sentence sentence;
    public final Settings.Enabled.SentenceTimeOut sentenceTimeOut;

    public SentenceTimer(Sentence sentence, Settings.Enabled.SentenceTimeOut sentenceTimeOut) {
        Intrinsics.checkNotNullParameter(sentence, "sentence");
        Intrinsics.checkNotNullParameter(sentenceTimeOut, "sentenceTimeOut");
        this.sentence = sentence;
        this.sentenceTimeOut = sentenceTimeOut;
    }

    @Override
    public Single<Action> execute() {
        // The timeout is read as milliseconds, so SentenceTimeOut(3000) fires after three seconds.
        // The wait runs on the computation scheduler, so the action arrives off the calling
        // thread.
        final long delay = sentenceTimeOut.value;
        final TimeUnit unit = TimeUnit.MILLISECONDS;
        final Scheduler scheduler = Schedulers.computation();
        // Nothing waits until the returned Single is subscribed. The timer then emits one value
        // when the delay ends, and that value is discarded and replaced by the action.
        final Single<Action> single = Single.timer(delay, unit, scheduler)
                .map(new Function<Long, Action>() {
                    @Override
                    public Action apply(Long ignored) {
                        return new SentenceTimedOut(sentence);
                    }
                });
        Intrinsics.checkNotNullExpressionValue(single, "Single.timer(sentenceTim\u2026t(sentence)\n            }");
        return single;
    }
}
