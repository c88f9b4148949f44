/*
 * Builds a new OverlayPresenter on each get(). Since each presenter creates its own OverlayEvents,
 * every presenter has a distinct subject, which OverlayEventsFactory reads back from whichever
 * presenter its provider returns.
 */
package app.room.overlay;

import app.room.RoomFeature;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the overlay's presenter.
 */
public final class OverlayPresenterFactory implements Factory<OverlayPresenter> {
    public final Provider<OverlayComponent> component;
    public final Provider<RoomFeature.CloseHistory> closeHistory;

    public OverlayPresenterFactory(final OverlayComponent.Module module, final Provider<OverlayComponent> component,
                          final Provider<RoomFeature.CloseHistory> closeHistory) {
        this.component = component;
        this.closeHistory = closeHistory;
    }

    @Override
    public OverlayPresenter get() {
        return new OverlayPresenter(component.get(), closeHistory.get());
    }
}
