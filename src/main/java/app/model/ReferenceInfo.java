/*
 * Bean that Gson fills from the "reference" object, except environment, which is transient and is
 * set only through the two-argument constructor or by ArContext.parse from the link.
 */
package app.model;

import com.lanmezo.universal.api.Environment;

/**
 * The invitation reference: its hash and back end come from the link, the rest from the fetched
 * reference ("reference" object of the response, see ArContext.parse).
 */
public class ReferenceInfo {

    public String hash;
    public transient Environment environment;
    public ArContext.Role role;
    /**
     * Boxed, so a missing delay or invitation stays null instead of 0.
     */
    public Integer delay;
    public Object primary;
    public Object secondary;
    /** The data-channel uid of the party the guest calls (agent or service). */
    public String recipient;
    public String pincode;
    public String suffix;
    public String sessionId;
    public Integer invitation;

    public ReferenceInfo() {
    }

    public ReferenceInfo(String hash, Environment environment) {
        this.hash = hash;
        this.environment = environment;
    }

    public Environment endpoint() {
        return environment;
    }
}
