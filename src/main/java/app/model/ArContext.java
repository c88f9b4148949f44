/*
 * Models a call scenario's context as Gson reads it from a fetched reference, then fills in what
 * Gson cannot: the link's hash and back end, the raw meeting JSON and a default consent status.
 * Nested parts start with empty defaults, and the getters derive the server, case id, session tag
 * and upload account from these fields.
 */
package app.model;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.ar.ArConfig;
import com.lanmezo.universal.scenario.Step;

import app.consent.Consent;
import universal.di.UniversalSdk;

/**
 * The context of a call scenario: the reference, the meeting, the call configuration and the
 * session state. A guest gets it from the fetched reference (parse), an agent from its guest-ready
 * push (CallStep.fromGuestReady).
 */
public class ArContext {

    public enum Role { HOST, GUEST, ATTENDEE }

    public ReferenceInfo referenceInfo;
    /**
     * Transient, so Gson neither reads nor writes it; only parse fills it, from the raw "meeting"
     * value.
     */
    public transient String meetingJson;
    public String caseId;
    /**
     * A key missing from the JSON keeps these defaults, but an explicit JSON null replaces them
     * with null.
     */
    public Config config = new Config();
    public Session session = new Session();
    public CallInfo call = new CallInfo();

    public static class Config {
        public Attributes attributes = new Attributes();
        public Settings settings = new Settings();
        /** The key uploads of this session are authorized with (X-Authorization-Hash). */
        public String saveKey;
        /** The SDK account the call steps connect with when the SDK is not connected yet. */
        public String appId;
        public String uid;

        public static class Attributes {
            public Object recording;
            public boolean pincodeDeletedAuto;
        }

        public static class Settings {
            public ArConfig arConfig;
        }
    }

    public static class Session {
        /** The latest location fix of this device, attached to uploaded photos. */
        public transient Location location;
        public String returnUrl;
        /** "mandatory" when the guest must give a name. */
        public String displayNameMode;
        public boolean consentShown;
    }

    public static class CallInfo {
        public Attributes attributes = new Attributes();

        public static class Attributes {
            public Guest guest = new Guest();
        }

        public static class Guest {
            public Consent consent;
        }
    }

    /** The context of the running scenario's current step, null when it has none. */
    public static ArContext current() {
        // Null when the SDK has no instance yet, and null when the current step does not provide a
        // context.
        Step step = UniversalSdk.instance != null ? UniversalSdk.instance.scenarios.currentStep() : null;
        return step instanceof Step.ContextProvider ? ((Step.ContextProvider) step).getContext() : null;
    }

    /**
     * The context in a fetched reference: {"reference": {...ReferenceInfo}, "caseId", "config",
     * "session", "call", "meeting": {...}}. The hash and back end stay those of link.
     */
    public static ArContext parse(String json, ReferenceInfo link) {
        // Malformed text or a root that is not an object throws here; FetchReferenceCallback
        // catches such RuntimeExceptions and cancels the fetch.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        Gson gson = new Gson();
        ArContext context = gson.fromJson(root, ArContext.class);
        // The "reference" key does not match the referenceInfo field name, so it is read
        // separately here.
        JsonElement reference = root.get("reference");
        ReferenceInfo info = reference != null ? gson.fromJson(reference, ReferenceInfo.class) : new ReferenceInfo();
        // Any hash in the response is replaced by the link's, and environment, being transient,
        // only ever comes from the link.
        info.hash = link.hash;
        info.environment = link.environment;
        context.referenceInfo = info;
        JsonElement meeting = root.get("meeting");
        // A missing or JSON-null meeting gives null; otherwise the object is kept as compact JSON
        // text, for example {"id":7}.
        context.meetingJson = meeting != null && !meeting.isJsonNull() ? meeting.toString() : null;
        // With "call" absent the defaults keep this chain non-null, but a JSON null at any level
        // throws a NullPointerException, which also cancels the fetch.
        Consent consent = context.call.attributes.guest.consent;
        if (consent != null && consent.status == null) {
            consent.status = Consent.Status.PENDING;
        }
        return context;
    }

    public String getCaseId() {
        return caseId;
    }

    /** The label photos of this session are filed under: its case report. */
    public String getSessionTag() {
        return caseId;
    }

    public Environment getServer() {
        return referenceInfo != null ? referenceInfo.endpoint() : null;
    }

    /** The upload account of this session (its save key), null when it may not upload. */
    public Object account() {
        // Returns the save key string itself, typed as Object.
        return config.saveKey;
    }
}
