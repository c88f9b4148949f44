package app.room.overlay;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The events of the overlay's presenter.
 */
public final class OverlayPresenterFactory implements Factory<OverlayEvents> {
    public final Provider<OverlayPresenter> presenter;

    public OverlayPresenterFactory(final OverlayComponent.Module module, final Provider<OverlayPresenter> presenter) {
        this.presenter = presenter;
    }

    @Override
    public OverlayEvents get() {
        return presenter.get().events;
    }
}
