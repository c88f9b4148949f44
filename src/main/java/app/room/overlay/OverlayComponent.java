/*
 * Exposes the overlay's view and interactor; Factory and Module are empty types that the overlay
 * factories receive.
 */
package app.room.overlay;

import app.core.mvi.interactor.Interactor;

/**
 * The captions overlay of a room: the live sentences while the display runs.
 */
public interface OverlayComponent {
    OverlayView view();

    Interactor<OverlayMessage> interactor();

    interface Factory {
    }

    final class Module {
    }
}
