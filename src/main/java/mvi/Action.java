package mvi;

/**
 * Marker of what an Interactor receives; ReducerBuilder picks the reducer by the action's class.
 */
public interface Action {
}
