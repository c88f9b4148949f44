/*
 * Builds a new HistoryPresenter on each get(), pulling the component and both host callbacks from
 * their providers at that moment, so nothing is created before the presenter is requested.
 */
package app.room.history;

import app.room.RoomFeature;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class HistoryPresenterFactory implements Factory<HistoryPresenter> {
    public final Provider<HistoryComponent> component;
    public final Provider<RoomFeature.CloseSettings> closeSettings;
    public final Provider<RoomFeature.OpenHistory> openHistory;

    public HistoryPresenterFactory(final HistoryComponent.Module module, final Provider<HistoryComponent> component,
                                   final Provider<RoomFeature.CloseSettings> closeSettings,
                                   final Provider<RoomFeature.OpenHistory> openHistory) {
        this.component = component;
        this.closeSettings = closeSettings;
        this.openHistory = openHistory;
    }

    @Override
    public HistoryPresenter get() {
        // The callbacks are passed on untouched; the presenter invokes them only from its tap
        // handler.
        return new HistoryPresenter(component.get(), closeSettings.get(), openHistory.get());
    }
}
