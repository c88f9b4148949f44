/*
 * One stateless singleton shared by every state-only reduction.
 */
package mvi;

import io.reactivex.rxjava3.core.Single;

/**
 * The effect of a reduction that only changes state. The Interactor does not run it.
 */
public final class NoEffect implements Effect {
    public static final NoEffect instance = new NoEffect();

    @Override
    public Single<Action> execute() {
        // Single.never() neither emits nor terminates, so even a subscriber would get no action
        // back.
        return Single.never();
    }
}
