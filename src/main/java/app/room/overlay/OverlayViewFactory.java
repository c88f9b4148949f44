/*
 * Creates a new OverlayView on each get(), giving it the root view group and the overlay's store.
 * Both are fetched from their providers only when the view is requested.
 */
package app.room.overlay;

import android.view.ViewGroup;

import app.core.mvi.interactor.InteractorStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class OverlayViewFactory implements Factory<OverlayView> {
    public final Provider<ViewGroup> rootView;
    public final Provider<InteractorStore<OverlayMessage>> store;

    public OverlayViewFactory(final OverlayComponent.Module module, final Provider<ViewGroup> rootView,
                              final Provider<InteractorStore<OverlayMessage>> store) {
        this.rootView = rootView;
        this.store = store;
    }

    @Override
    public OverlayView get() {
        return new OverlayView(rootView.get(), store.get());
    }
}
