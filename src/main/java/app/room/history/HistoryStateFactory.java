/*
 * Creates the transcript panel's display-settings source: each get() wraps the current room
 * interactor in a new CaptionsStateSource, whose stream is the other input of
 * HistoryInteractorFactory's zip.
 */
package app.room.history;

import app.captions.LiveTranslationState;
import app.core.mvi.interactor.Interactor;
import app.room.captions.CaptionsStateSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class HistoryStateFactory implements Factory<CaptionsStateSource> {
    public final Provider<Interactor<LiveTranslationState>> interactor;

    public HistoryStateFactory(final HistoryComponent.Module module, final Provider<Interactor<LiveTranslationState>> interactor) {
        this.interactor = interactor;
    }

    @Override
    public CaptionsStateSource get() {
        return new CaptionsStateSource(interactor.get());
    }
}
