/*
 * Runs one state machine: states come either from a seed stream or from reducing actions, both
 * under the state subject's lock, and are pushed to subscribers. Effects run asynchronously, and
 * the actions they emit loop back through dispatch.
 */
package app.core.mvi.interactor;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mvi.Action;
import mvi.Effect;
import mvi.NoEffect;
import mvi.ReducerBuilder;

/**
 * MVI loop. Each action goes to the reducer registered for its class and the new state is
 * emitted; an effect's action is fed back in. Reductions are serialised, since effects complete
 * on other threads. The reducers are read on the first action, after subclass construction.
 */
public abstract class Interactor<S> implements InteractorStore<S> {
    public final Actions actions = new Actions();
    public final CompositeDisposable disposables = new CompositeDisposable();
    private final BehaviorSubject<S> state = BehaviorSubject.create();
    private ReducerBuilder<S> reducers;

    // Each state the given stream emits becomes the current state.
    public Interactor(Observable<S> initialState) {
        // Seeded states take the same lock as reductions, so they never interleave with one.
        disposables.add(initialState.subscribe(s -> {
            synchronized (state) {
                state.onNext(s);
            }
        }));
    }

    public abstract Function1<ReducerBuilder<S>, Unit> getReducer();

    @Override
    public Observable<S> getState() {
        return state.hide();
    }

    @Override
    public void dispatch(Action action) {
        final Pair<? extends S, ? extends Effect> result;
        synchronized (state) {
            if (reducers == null) {
                reducers = new ReducerBuilder<>();
                getReducer().invoke(reducers);
            }
            // state.getValue() is null until the seed stream has emitted, so the first reduction
            // can receive null.
            result = reducers.reduce(state.getValue(), action);
            // A null result emits no state and runs no effect.
            if (result == null) {
                return;
            }
            state.onNext(result.getFirst());
        }
        // The effect is subscribed outside the lock, so other threads can reduce meanwhile. Its
        // subscription goes into disposables, so clear() cancels it, and once the interactor is
        // cleared, newly added subscriptions are disposed at once.
        if (result.getSecond() != NoEffect.instance) {
            disposables.add(result.getSecond().execute().subscribe(this::dispatch));
        }
    }

    // Drops pending effects and the followed state stream.
    public void clear() {
        disposables.dispose();
    }

    public final class Actions {
        public void accept(Action action) {
            dispatch(action);
        }
    }
}
