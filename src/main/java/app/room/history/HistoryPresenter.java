/*
 * Starts and stops the transcript panel: start wires the tap handler and attaches the view, and
 * stop detaches it.
 */
package app.room.history;

import app.core.mvi.processor.StateProcessor;
import app.room.RoomFeature;

/**
 * Shows and hides the transcript panel; a tap on it closes the settings and opens the history
 * through the host's callbacks. The view is fetched on start, not in the constructor.
 */
public final class HistoryPresenter implements StateProcessor<HistoryMessage> {
    public final HistoryComponent component;
    public final RoomFeature.CloseSettings closeSettings;
    public final RoomFeature.OpenHistory openHistory;

    public HistoryPresenter(final HistoryComponent component, final RoomFeature.CloseSettings closeSettings,
                            final RoomFeature.OpenHistory openHistory) {
        this.component = component;
        this.closeSettings = closeSettings;
        this.openHistory = openHistory;
    }

    @Override
    public void start() {
        final HistoryView view = component.view();
        // On a tap the settings are closed before the history is opened, in that order.
        view.panel.setOnClickListener(v -> {
            closeSettings.lambda.invoke();
            openHistory.lambda.invoke();
        });
        view.attach();
    }

    @Override
    public void stop() {
        // view() is asked for again here, so the detach reaches the view attached in start only if
        // the component returns the same instance both times.
        component.view().detach();
    }
}
