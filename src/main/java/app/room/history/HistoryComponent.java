/*
 * Exposes the transcript panel's view and interactor; Factory and Module are empty types that the
 * history factories receive.
 */
package app.room.history;

import app.core.mvi.interactor.Interactor;

/**
 * The transcript panel of a room: every sentence received so far.
 */
public interface HistoryComponent {
    HistoryView view();

    Interactor<HistoryMessage> interactor();

    interface Factory {
    }

    final class Module {
    }
}
