/*
 * Action carrying one caption message together with the pid of the participant who sent it.
 */
package app.captions;

import app.room.RoomFeature;
import mvi.Action;

/**
 * A caption line received from the speaker pid.
 */
public final class NewMessage implements Action {
    public final RoomFeature.Message message;
    public final RoomFeature.Pid pid;

    public NewMessage(RoomFeature.Message message, RoomFeature.Pid pid) {
        this.message = message;
        this.pid = pid;
    }
}
