/*
 * Owns the overlay's events subject and drives both the view and the captions actions: start
 * attaches the view before emitting Start, and stop emits Stop before detaching the view.
 */
package app.room.overlay;

import app.captions.CaptionsPresenter;
import app.core.mvi.processor.StateProcessor;
import app.room.RoomFeature;

/**
 * Shows the overlay and starts the captions display (Stop ends both); a tap on the overlay closes
 * the history through the host's callback. The view is fetched on start, not in the constructor.
 */
public final class OverlayPresenter implements StateProcessor<OverlayMessage> {
    public final OverlayComponent component;
    public final RoomFeature.CloseHistory closeHistory;
    public final OverlayEvents events = new OverlayEvents();

    public OverlayPresenter(final OverlayComponent component, final RoomFeature.CloseHistory closeHistory) {
        this.component = component;
        this.closeHistory = closeHistory;
    }

    @Override
    public void start() {
        final OverlayView view = component.view();
        view.panel.setOnClickListener(v -> closeHistory.lambda.invoke());
        view.attach();
        events.actions.onNext(CaptionsPresenter.Start.instance);
    }

    @Override
    public void stop() {
        events.actions.onNext(CaptionsPresenter.Stop.instance);
        // view() is asked for again here, so this detaches the view attached in start only if the
        // component returns the same instance both times.
        component.view().detach();
    }
}
