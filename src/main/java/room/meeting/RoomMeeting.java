package room.meeting;

import app.room.usecase.UseCaseSettings;

/**
 * The meeting JSON of a reference, parsed with Gson in FetchReferenceStep. It is the room's
 * UseCaseSettings, so setupRoom hands it on as they are.
 */
public final class RoomMeeting extends UseCaseSettings {
}
