/*
 * Guest-ready push payload that is both Moshi-mapped and Parcelable. writeToParcel and CREATOR
 * must handle the fields in the same order (pincode, usecaseId, caseReportId), because Parcel
 * reads are positional, so a new field has to be added to both. sameRequest compares all three
 * fields to spot a repeated request.
 */
package com.lanmezo.universal.fcm.messages;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.squareup.moshi.Json;

/**
 * "guest-ready" push: a guest waits on the agent's pincode. Travels in Intent extras from the
 * notification to the pending-call screen.
 */
public class GuestReady implements Parcelable {

    @Json(name = "pincode")
    public String pincode;

    /**
     * A primitive long, unlike the string ids beside it; when the key is absent it stays 0.
     */
    @Json(name = "usecase-id")
    public long usecaseId;

    @Json(name = "case-report-id")
    public String caseReportId;

    public GuestReady() {
    }

    public String getPincode() {
        return pincode;
    }

    public long getUsecaseId() {
        return usecaseId;
    }

    public String getCaseReportId() {
        return caseReportId;
    }

    /**
     * True when other is the same guest request (same pincode, usecase and case report).
     */
    public boolean sameRequest(GuestReady other) {
        // TextUtils.equals treats two nulls as equal, so two payloads without a case report still
        // match when pincode and usecaseId agree.
        return other != null && TextUtils.equals(pincode, other.pincode) && usecaseId == other.usecaseId
                && TextUtils.equals(caseReportId, other.caseReportId);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pincode);
        dest.writeLong(usecaseId);
        dest.writeString(caseReportId);
    }

    public static final Creator<GuestReady> CREATOR = new Creator<GuestReady>() {
        @Override
        public GuestReady createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes; swapping two reads would silently
            // mix up the fields.
            GuestReady message = new GuestReady();
            message.pincode = in.readString();
            message.usecaseId = in.readLong();
            message.caseReportId = in.readString();
            return message;
        }

        @Override
        public GuestReady[] newArray(int size) {
            return new GuestReady[size];
        }
    };

    @Override
    public String toString() {
        return "GuestReady{pincode=" + pincode + ", usecaseId=" + usecaseId + ", caseReportId=" + caseReportId + '}';
    }
}
