package app.core.mvi.processor;

import app.captions.Lifecycle;

/**
 * A room panel as RoomFeature hands it out: start() shows it in its root view and follows the
 * state, stop() takes it away.
 */
public interface StateProcessor<S> extends Lifecycle {
}
