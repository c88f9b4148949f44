/*
 * Starts the test call and arms a timeout that aborts the step. Completing the step is not done
 * here: that follows from the call's quality sampling in AuditService.
 */
package internal.core.extras.qos;

import com.lanmezo.extras.qos.AuditService;

import java.util.concurrent.TimeUnit;

import qos.audit.core.model.CallStep;

/**
 * Places the test call: a call to the connected user's own uid, which the platform echoes back. The
 * service samples its quality once it is ACTIVE; a call that never gets there is aborted.
 */
public class CallStepTask implements Runnable {

    // beyond the 2 minutes that quality polling may last
    static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(150L);

    public final AuditService service;
    public final CallStep step;

    public CallStepTask(AuditService service, CallStep step) {
        this.service = service;
        this.step = step;
    }

    @Override
    public void run() {
        // The step may have ended before this task ran.
        if (!service.isStepActive(step)) {
            return;
        }
        try {
            service.rtcc.call().create(service.rtcc.uid, AuditService.callOptions);
            // The timer is armed only after create() succeeded; if the step is still running when
            // it fires, AbortStepTask aborts it.
            service.mainHandler.postDelayed(new AuditService.AbortStepTask(service, step), TIMEOUT_MS);
        } catch (RuntimeException e) {
            // not connected, or a call already in progress
            service.abortStep(step);
            // Aborting alone would leave the audit waiting; advance() moves on to the next step,
            // as it does after a completion.
            service.advance();
        }
    }
}
