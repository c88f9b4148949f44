/*
 * Holds one request's id, label, estimated time and status as final fields, keeping the status
 * string as received alongside the Status constant it maps to.
 */
package com.lanmezo.universal.guest;

public class HttpAcdRequest {

    public final String id;
    public final String label;
    public final int estimatedTime;
    public final String rawStatus;
    public final Status status;

    public HttpAcdRequest(String id, String label, int estimatedTime, String status) {
        this.id = id;
        this.label = label;
        this.estimatedTime = estimatedTime;

        this.rawStatus = status;

        // Matching is exact and case sensitive against each constant's value; null or unmatched
        // strings stay UNKNOWN. For example "waiting_time" gives WAITING_TIME, while
        // "Waiting_Time" gives UNKNOWN with rawStatus still holding it.
        Status parsed = Status.UNKNOWN;
        for (Status s : Status.values()) {
            if (s.value.equals(status)) {
                parsed = s;
                break;
            }
        }
        this.status = parsed;
    }

    @Override
    public String toString() {
        // The label is left out of this text.
        final StringBuilder sb = new StringBuilder("HttpAcdRequest{");
        sb.append("id='").append(id).append('\'');
        sb.append(", estimatedTime=").append(estimatedTime);
        sb.append(", rawStatus='").append(rawStatus).append('\'');
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }

    public enum Status {
        UNKNOWN(""),
        ATTENDEE_REQUEST("attendee_request"),
        SERVICE_CLOSED("service_closed"),
        SERVICE_UNAVAILABLE("service_unavailable"),
        AGENT_UNAVAILABLE("agent_unavailable"),
        WAITING_TIME("waiting_time");

        public final String value;

        Status(String value) {
            this.value = value;
        }
    }
}
