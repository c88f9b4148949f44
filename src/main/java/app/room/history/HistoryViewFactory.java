/*
 * Creates a new HistoryView on each get(), giving it the root view group and the transcript
 * panel's store. Both are fetched from their providers only when the view is requested.
 */
package app.room.history;

import android.view.ViewGroup;

import app.core.mvi.interactor.InteractorStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class HistoryViewFactory implements Factory<HistoryView> {
    public final Provider<ViewGroup> rootView;
    public final Provider<InteractorStore<HistoryMessage>> store;

    public HistoryViewFactory(final HistoryComponent.Module module, final Provider<ViewGroup> rootView,
                              final Provider<InteractorStore<HistoryMessage>> store) {
        this.rootView = rootView;
        this.store = store;
    }

    @Override
    public HistoryView get() {
        return new HistoryView(rootView.get(), store.get());
    }
}
