/*
 * Local copy of the agent's pincode, built from a Pincode resource and serialised with Moshi. The
 * constructor flattens the nested attributes and relationships into plain fields, and replaces()
 * decides whether a newer Code may overwrite the stored one.
 */
package com.lanmezo.universal.agent;

import android.text.TextUtils;

import com.squareup.moshi.Json;

/**
 * The agent's current pincode, stored as JSON under "code" and posted on the bus when it changes.
 * resent and deleted are kept on the device only.
 */
public class Code {

    @Json(name = "id")
    public String id;

    @Json(name = "value")
    public String value;

    @Json(name = "usecase-id")
    public String usecaseId;

    @Json(name = "case-report-id")
    public String caseReportId;

    @Json(name = "mpi")
    public String mpi;

    @Json(name = "resent")
    public boolean resent;

    @Json(name = "deleted")
    public boolean deleted;

    public Code() {
    }

    public Code(Pincode pincode) {
        id = pincode.id;
        // Attributes and relationships are optional in the resource; a missing block leaves value,
        // mpi or the ids null.
        if (pincode.attributes != null) {
            value = pincode.attributes.value;
            mpi = pincode.attributes.mpi;
        }
        if (pincode.relationships != null) {
            // Relationship.id returns null when the relationship or its data is missing, so no
            // guard is needed here.
            usecaseId = Pincode.Relationship.id(pincode.relationships.usecase);
            caseReportId = Pincode.Relationship.id(pincode.relationships.caseReport);
        }
    }

    /**
     * True when nothing is stored yet or when this is a newer copy of the same pincode, which then
     * takes the stored one's place (and its local flags).
     */
    public boolean replaces(Code other) {
        // Compares ids only, never value or flags; TextUtils.equals treats two null ids as equal,
        // so a Code without an id replaces a stored one that also lacks an id.
        return other == null || TextUtils.equals(id, other.id);
    }

    @Override
    public String toString() {
        return "Code{id=" + id + ", value=" + value + ", usecaseId=" + usecaseId + ", caseReportId=" + caseReportId
                + ", resent=" + resent + ", deleted=" + deleted + '}';
    }
}
