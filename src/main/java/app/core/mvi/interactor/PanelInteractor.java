/*
 * Read-only view of another store: its states come only from the given stream, and every action,
 * including those sent through actions.accept, goes to room's dispatch instead of a local reducer.
 */
package app.core.mvi.interactor;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mvi.Action;
import mvi.ReducerBuilder;

/**
 * A panel's interactor: its state follows the room's captions state, and its actions go on to the
 * room's interactor.
 */
public final class PanelInteractor<S> extends Interactor<S> {
    public final InteractorStore<?> room;

    public PanelInteractor(Observable<S> states, InteractorStore<?> room) {
        super(states);
        this.room = room;
    }

    @Override
    public Function1<ReducerBuilder<S>, Unit> getReducer() {
        return builder -> Unit.INSTANCE;
    }

    @Override
    public void dispatch(Action action) {
        room.dispatch(action);
    }
}
