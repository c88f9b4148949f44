/*
 * Holds one PublishSubject, which delivers an action only to subscribers that are present when the
 * action is emitted.
 */
package app.room.overlay;

import io.reactivex.rxjava3.subjects.PublishSubject;
import mvi.Action;

/**
 * The overlay presenter's actions: Start when it shows, Stop when it hides.
 */
public final class OverlayEvents {
    public final PublishSubject<Action> actions = PublishSubject.create();
}
