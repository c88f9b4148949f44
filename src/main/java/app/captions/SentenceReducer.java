/*
 * Turns a NewMessage into a state change plus an effect. When captions are enabled, it colors the
 * message and appends the resulting Sentence to both the live list and the history. It then
 * returns a SentenceTimer, which later has the sentence removed from the live list only. When
 * captions are disabled, the state comes back unchanged together with NoEffect.
 */
package app.captions;

import android.graphics.Color;

import app.room.RoomFeature.Message;
import app.room.RoomFeature.Pid;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import mvi.Effect;
import mvi.NoEffect;

import java.util.List;

public final class SentenceReducer
        extends Lambda<Pair<? extends LiveTranslationState, ? extends Effect>>
        implements Function2<LiveTranslationState, NewMessage, Pair<? extends LiveTranslationState, ? extends Effect>> {

    /**
     * Read on every call, so the Settings captured by ReducerScope decide which branch runs.
     */
    public final CaptionsPresenter.ReducerScope scope;

    public SentenceReducer(CaptionsPresenter.ReducerScope scope) {
        super(2);
        this.scope = scope;
    }

    @Override
    public Pair<? extends LiveTranslationState, ? extends Effect> invoke(LiveTranslationState state, NewMessage it) {
        Intrinsics.checkNotNullParameter(state, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");

        Settings settings = scope.settings;

        final Pair<LiveTranslationState, ? extends Effect> result;
        if (settings instanceof Settings.Enabled) {
            final Message message = it.message;
            final Pid pid = it.pid;
            // Example of the pick below: with three colors and a pid value of 7, index 7 % 3 = 1
            // selects the second color.
            final List<Settings.Enabled.Color> colors = ((Settings.Enabled) settings).colors;
            // Colors are picked by cycling through the configured list with the process id;
            // yellow is used when no color is configured.
            final Settings.Enabled.Color color = colors.size() != 0
                    ? colors.get(pid.value % colors.size())
                    : new Settings.Enabled.Color(Color.YELLOW);
            final Sentence newSentence = new Sentence(message.value, color);
            // Both lists are copied before adding, so the incoming state's lists stay as they
            // were. The same Sentence object goes into both lists, so history still holds it after
            // the timer removes it from the live list.
            List<Sentence> live = CollectionsKt.toMutableList(state.liveMessages);
            live.add(newSentence);
            List<Sentence> history = CollectionsKt.toMutableList(state.history);
            history.add(newSentence);
            LiveTranslationState newState = LiveTranslationState.copy(state, history, live, null, 4);
            // The timer carries this exact sentence so that SentenceRemover can later find it by
            // equality. The cast holds because this branch already matched Enabled.
            SentenceTimer timer = new SentenceTimer(newSentence, ((Settings.Enabled) scope.settings).sentenceTimeOut);
            result = new Pair<LiveTranslationState, SentenceTimer>(newState, timer);
        } else if (Intrinsics.areEqual(settings, Settings.Disabled.instance)) {
            // With captions disabled a message changes nothing and schedules nothing.
            result = new Pair<LiveTranslationState, Effect>(state, NoEffect.instance);
        } else {
            throw new NoWhenBranchMatchedException();
        }

        return result;
    }
}
