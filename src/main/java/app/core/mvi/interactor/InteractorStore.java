/*
 * Lets panels read state and send actions without depending on a concrete Interactor;
 * PanelInteractor forwards to one.
 */
package app.core.mvi.interactor;

import io.reactivex.rxjava3.core.Observable;
import mvi.Action;

/**
 * What a panel holds of an Interactor: its state stream (the current state replayed first) and
 * the way in for actions.
 */
public interface InteractorStore<S> {
    Observable<S> getState();

    void dispatch(Action action);
}
