/*
 * Combines the other steps' results through its back-reference to the audit, and carries the url.
 */
package qos.audit.core.model;

/**
 * The last step: the audit's results sent to the back end, which answers the results page url.
 */
public class ResultsStep extends AuditStep {

    /**
     * transient keeps this back-reference out of serialization, which would otherwise loop from
     * the audit to this step and back.
     */
    public final transient Audit audit;
    public String url;

    public ResultsStep(Audit audit) {
        this.audit = audit;
    }

    /** The overall result: FAILURE when the network or call step was aborted, else the worst step. */
    @Override
    public Audit.Result result() {
        if (audit.network.status == Audit.Status.ABORTED || audit.call.status == Audit.Status.ABORTED) {
            return Audit.Result.FAILURE;
        }
        return worst(audit.hardware.result(), audit.camera.result(), audit.network.result(), audit.call.result());
    }
}
