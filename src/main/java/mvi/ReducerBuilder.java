/*
 * Keeps a map from an action's Java class to a reducer that returns the new state paired with an
 * effect. on() wraps a state-only reducer so that it pairs its state with NoEffect.instance.
 * reduce() looks up the reducer for the action and runs it.
 */
package mvi;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;

/**
 * Reducers of an Interactor, one per action class: on() for state only, changesBoth() for state
 * and effect.
 */
public final class ReducerBuilder<S> {
    private final Map<Class<?>, Function2<? super S, Object, ? extends Pair<? extends S, ? extends Effect>>> reducers = new HashMap<>();

    public <A extends Action> void on(KClass<A> type, final Function2<? super S, ? super A, ? extends S> reduce) {
        changesBoth(type, (S state, A action) -> new Pair<S, Effect>(reduce.invoke(state, action), NoEffect.instance));
    }

    @SuppressWarnings("unchecked")
    public <A extends Action> void changesBoth(KClass<A> type, Function2<? super S, ? super A, ? extends Pair<? extends S, ? extends Effect>> reduce) {
        // Registering the same class twice replaces the earlier reducer. The cast drops the action
        // type; reduce() only calls the reducer with actions whose runtime class is the key.
        reducers.put(JvmClassMappingKt.getJavaClass(type), (Function2<? super S, Object, ? extends Pair<? extends S, ? extends Effect>>) reduce);
    }

    /**
     * The new state and effect, or null when no reducer is registered for the action's class.
     */
    public Pair<? extends S, ? extends Effect> reduce(S state, Action action) {
        // The lookup uses the exact runtime class, so an action that subclasses a registered one
        // finds no reducer and yields null.
        final Function2<? super S, Object, ? extends Pair<? extends S, ? extends Effect>> reducer = reducers.get(action.getClass());
        return reducer == null ? null : reducer.invoke(state, action);
    }
}
