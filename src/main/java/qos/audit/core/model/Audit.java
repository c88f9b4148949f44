/*
 * Groups one audit's state: an overall status, the step running now, and one object per step, each
 * with its own status and result. ResultsStep receives this audit so that it can combine the other
 * steps.
 */
package qos.audit.core.model;

/**
 * One quality audit: its status and its five steps (AuditService runs camera, hardware, network,
 * call, then results).
 */
public class Audit {

    public enum Status { PENDING, ACTIVE, DONE, ABORTED }

    public enum Result { SUCCESS, WARNING, FAILURE, UNDEFINED }

    public Status status = Status.PENDING;
    // the running step, null between steps
    public transient AuditStep currentStep;

    public final HardwareStep hardware = new HardwareStep();
    public final CameraStep camera = new CameraStep();
    public final NetworkStep network = new NetworkStep();
    public final CallStep call = new CallStep();
    public final ResultsStep results = new ResultsStep(this);
}
