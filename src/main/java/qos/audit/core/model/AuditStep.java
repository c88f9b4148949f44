/*
 * Base of every audit step: a status, the uptime at which the step started, and a result that each
 * subclass derives from its own measurements.
 */
package qos.audit.core.model;

/**
 * One step of an audit: PENDING, ACTIVE, then DONE or ABORTED. Its result is read once DONE.
 */
public abstract class AuditStep {

    public Audit.Status status = Audit.Status.PENDING;
    // uptime (ms) when the step turned ACTIVE, 0 before
    public transient long startTime;

    public abstract Audit.Result result();

    /** The worst of the results, UNDEFINED ones left out (UNDEFINED when all are). */
    public static Audit.Result worst(Audit.Result... results) {
        Audit.Result worst = Audit.Result.UNDEFINED;
        for (Audit.Result result : results) {
            // The enum order SUCCESS, WARNING, FAILURE makes a higher ordinal worse, so
            // worst(SUCCESS, UNDEFINED, WARNING) gives WARNING.
            if (result != Audit.Result.UNDEFINED && (worst == Audit.Result.UNDEFINED || result.ordinal() > worst.ordinal())) {
                worst = result;
            }
        }
        return worst;
    }
}
