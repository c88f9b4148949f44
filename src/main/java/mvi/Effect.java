/*
 * Implementations return a Single, so each run ends in exactly one Action or an error.
 */
package mvi;

import io.reactivex.rxjava3.core.Single;

/**
 * Side effect of a reduction. The Interactor subscribes to execute() and feeds the action it
 * yields back in.
 */
public interface Effect {
    Single<Action> execute();
}
