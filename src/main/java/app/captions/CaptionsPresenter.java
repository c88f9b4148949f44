/*
 * Holds the live-caption state for one Settings value and turns UI calls into actions. The
 * lifecycle and font-size methods each push one action into the inherited actions relay. The
 * reducer function built by ReducerScope maps each action class to the object that derives the
 * next LiveTranslationState. The first state comes from createInitialState, which falls back to
 * medium font, US English and no transcript history when captions are disabled. Only NewMessage is
 * registered through changesBoth, so it alone can return an effect alongside the new state; the
 * other five actions only replace the state.
 */
package app.captions;

import io.reactivex.rxjava3.core.Observable;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import mvi.Action;
import app.core.mvi.interactor.Interactor;
import mvi.ReducerBuilder;

/**
 * Implements both Lifecycle and FontSizeControls, so outside callers drive it through those five
 * methods, and each of them only queues an action.
 */
public final class CaptionsPresenter extends Interactor<LiveTranslationState>
        implements Lifecycle, FontSizeControls {

    /**
     * Built once in the constructor from the same Settings that shaped the initial state, so the
     * reducers and the initial state agree on whether captions are enabled.
     */
    public final Function1<ReducerBuilder<LiveTranslationState>, Unit> reducer;

    public CaptionsPresenter(Settings settings) {
        // createInitialState is static because the initial-state stream has to be ready as the
        // superclass constructor argument, before any instance field exists.
        super(createInitialState(settings));

        reducer = new ReducerScope(settings);
    }

    // Registers the reducers of every action handled by the presenter.
    public static final class ReducerScope extends Lambda<Unit>
            implements Function1<ReducerBuilder<LiveTranslationState>, Unit> {

        public final Settings settings;

        public ReducerScope(Settings settings) {
            super(1);
            this.settings = settings;
        }

        @Override
        public Unit invoke(ReducerBuilder<LiveTranslationState> receiver) {
            Intrinsics.checkNotNullParameter(receiver, "$receiver");
            KClass<NewMessage> newMessageClass = Reflection.getOrCreateKotlinClass(NewMessage.class);
            // SentenceReducer keeps this scope and reads its settings on every NewMessage, so
            // colors and timeout always come from the presenter's Settings.
            SentenceReducer sentenceReducer = new SentenceReducer(this);
            Intrinsics.checkNotNullParameter(newMessageClass, "$this$changesBoth");
            Intrinsics.checkNotNullParameter(sentenceReducer, "reduce");
            // changesBoth lets the reducer return a state and an effect as a pair; here the effect
            // is a SentenceTimer, whose later SentenceTimedOut action is handled by the
            // SentenceRemover registration below.
            receiver.changesBoth(newMessageClass, sentenceReducer);
            receiver.on(Reflection.getOrCreateKotlinClass(SetFontSize.class), FontSizeReducer.instance);
            receiver.on(Reflection.getOrCreateKotlinClass(SelectLanguage.class), LanguageModeReducer.instance);
            receiver.on(Reflection.getOrCreateKotlinClass(SentenceTimedOut.class), SentenceRemover.instance);
            receiver.on(Reflection.getOrCreateKotlinClass(Start.class), StartReducer.instance);
            receiver.on(Reflection.getOrCreateKotlinClass(Stop.class), StopReducer.instance);
            return Unit.INSTANCE;
        }
    }

    @Override
    public void setSmallFontSize() {
        // Each font-size method only queues an action; the state changes later, when
        // FontSizeReducer handles SetFontSize.
        actions.accept(new SetFontSize(Settings.Enabled.FontSize.Small));
    }

    @Override
    public void setMediumFontSize() {
        actions.accept(new SetFontSize(Settings.Enabled.FontSize.Medium));
    }

    @Override
    public void setLargeFontSize() {
        actions.accept(new SetFontSize(Settings.Enabled.FontSize.Large));
    }

    private static Observable<LiveTranslationState> createInitialState(Settings settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");

        // The three blocks below map Settings the same way: Enabled supplies its own value, the
        // shared Disabled.instance gets a fixed default, and any other object throws
        // NoWhenBranchMatchedException. Disabled is matched by equality with its shared instance,
        // so only that instance takes the default branch.
        boolean enabled = settings instanceof Settings.Enabled;

        final Settings.Enabled.FontSize fontSize;
        if (enabled) {
            fontSize = ((Settings.Enabled) settings).fontSize;
        } else if (Intrinsics.areEqual(settings, Settings.Disabled.instance)) {
            fontSize = Settings.Enabled.FontSize.Medium;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        final Language language;
        if (enabled) {
            language = ((Settings.Enabled) settings).language;
        } else if (Intrinsics.areEqual(settings, Settings.Disabled.instance)) {
            language = Languages.ENGLISH_US;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        final Settings.Enabled.TranscriptHistory transcriptHistory;
        if (enabled) {
            transcriptHistory = ((Settings.Enabled) settings).transcriptHistory;
        } else if (Intrinsics.areEqual(settings, Settings.Disabled.instance)) {
            transcriptHistory = Settings.Enabled.TranscriptHistory.Disabled;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        // Both sentence lists start empty and the first display flag starts false, so a Start
        // action is needed to set it.
        LiveTranslationState initialState =
                new LiveTranslationState(
                        CollectionsKt.emptyList(), CollectionsKt.emptyList(),
                        new LiveTranslationDisplaySettings(false, fontSize, language, transcriptHistory));
        // Observable.just emits this one state and then completes.
        Observable<LiveTranslationState> observable = Observable.just(initialState);
        Intrinsics.checkNotNullExpressionValue(observable, "Observable.just(initialState)");
        return observable;
    }

    /**
     * Carries the chosen size to FontSizeReducer; equals and hashCode use only fontSize, so two
     * actions with the same size are equal.
     */
    public static final class SetFontSize implements Action {
        public final Settings.Enabled.FontSize fontSize;

        public SetFontSize(Settings.Enabled.FontSize fontSize) {
            Intrinsics.checkNotNullParameter(fontSize, "fontSize");
            this.fontSize = fontSize;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;

            if (!(other instanceof SetFontSize)) return false;

            SetFontSize otherSetFontSize = (SetFontSize) other;

            return Intrinsics.areEqual(this.fontSize, otherSetFontSize.fontSize);
        }

        @Override
        public int hashCode() {
            return fontSize.hashCode();
        }

        @Override
        public String toString() {
            return "SetFontSize(fontSize=" + fontSize + ')';
        }
    }

    @Override
    public Function1<ReducerBuilder<LiveTranslationState>, Unit> getReducer() {
        return reducer;
    }

    @Override
    public void start() {
        // Start and Stop carry no data, so each is a single shared instance, and reducers match
        // them by class.
        actions.accept(Start.instance);
    }

    @Override
    public void stop() {
        actions.accept(Stop.instance);
    }

    public static final class Start implements Action {
        public static final Start instance = new Start();
    }

    public static final class Stop implements Action {
        public static final Stop instance = new Stop();
    }
}
