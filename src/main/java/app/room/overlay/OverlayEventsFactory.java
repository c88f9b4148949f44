/*
 * Creates no events of its own: get() returns the events field of the presenter that the provider
 * gives, so the interactor subscribes to that presenter's own subject.
 */
package app.room.overlay;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The events of the overlay's presenter.
 */
public final class OverlayEventsFactory implements Factory<OverlayEvents> {
    public final Provider<OverlayPresenter> presenter;

    public OverlayEventsFactory(final OverlayComponent.Module module, final Provider<OverlayPresenter> presenter) {
        this.presenter = presenter;
    }

    @Override
    public OverlayEvents get() {
        return presenter.get().events;
    }
}
