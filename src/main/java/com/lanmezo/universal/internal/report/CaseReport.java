/*
 * Holds the JSON body of one case-report update, serialised by Moshi under the names in the Json
 * annotations. A report is created with its state, the caller fills in one of the host, guest or
 * attendee blocks, and then setLocation copies a device fix into that block.
 */
package com.lanmezo.universal.internal.report;

import android.location.Location;

import com.squareup.moshi.Json;

/**
 * One case-report update posted to the back end: what happened (state) and, for the participant
 * block set (host, guest or attendee), where it happened.
 */
public class CaseReport {

    @Json(name = "data")
    public final Data data;

    public CaseReport(Data.State state) {
        data = new Data(state);
    }

    /**
     * Stores the fix in the participant block that is set (attendee, else guest, else host).
     */
    public void setLocation(Location location) {
        // Picks a block by precedence: with both guest and host set, the fix goes to the guest.
        // With no block set, or a null location, nothing is stored.
        Data.Participant participant = data.attendee != null ? data.attendee : data.guest != null ? data.guest : data.host;
        if (participant != null && location != null) {
            participant.latitude = location.getLatitude();
            participant.longitude = location.getLongitude();
            // Boxed fields let a fix without accuracy leave accuracy null instead of writing 0.
            participant.accuracy = location.hasAccuracy() ? location.getAccuracy() : null;
            // Location.getTime is the fix time in milliseconds since the epoch, in UTC.
            participant.time = location.getTime();
        }
    }

    public static class Data {

        public enum State {
            @Json(name = "agent-call-accepted") AGENT_CALL_ACCEPTED,
            @Json(name = "agent-call-declined") AGENT_CALL_DECLINED,
            @Json(name = "guest-ready-notification") GUEST_READY_NOTIFICATION,
            @Json(name = "user-location") USER_LOCATION
        }

        /**
         * A fixed value, the same for every report.
         */
        @Json(name = "type")
        public final String type = "case-reports";

        @Json(name = "state")
        public final State state;

        @Json(name = "host")
        public Participant host;

        @Json(name = "guest")
        public Participant guest;

        @Json(name = "attendee")
        public Participant.Attendee attendee;

        public Data(State state) {
            this.state = state;
        }

        public static class Participant {
            @Json(name = "latitude")
            public Double latitude;

            @Json(name = "longitude")
            public Double longitude;

            @Json(name = "accuracy")
            public Float accuracy;

            @Json(name = "time")
            public Long time;

            /**
             * An attendee carries the same location fields as other participants plus an
             * invitation number.
             */
            public static class Attendee extends Participant {
                @Json(name = "invitation")
                public Integer invitation;
            }
        }
    }
}
