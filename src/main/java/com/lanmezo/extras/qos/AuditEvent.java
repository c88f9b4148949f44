/*
 * Event types for one audit run, each carrying the Audit. Started, Finished and Aborted mark the
 * run's lifecycle, Step reports a step's status, and Step.Call adds local and remote quality
 * figures for one sample of the test call. Constructing a Step changes the step itself by stamping
 * its start time once.
 */
package com.lanmezo.extras.qos;

import android.os.SystemClock;

import qos.audit.core.model.Audit;
import qos.audit.core.model.AuditStep;
import qos.audit.core.model.CallStep;

/**
 * Events of one audit run, posted by AuditService on the Rtcc bus.
 */
public class AuditEvent {

    public final Audit audit;

    public AuditEvent(Audit audit) {
        this.audit = audit;
    }

    public static class Started extends AuditEvent {
        public Started(Audit audit) {
            super(audit);
        }
    }

    public static class Finished extends AuditEvent {
        public Finished(Audit audit) {
            super(audit);
        }
    }

    public static class Aborted extends AuditEvent {
        public Aborted(Audit audit) {
            super(audit);
        }
    }

    /** A step changed status; the first event of an ACTIVE step marks when it started. */
    public static class Step extends AuditEvent {

        public final AuditStep step;

        public Step(Audit audit, AuditStep step) {
            super(audit);
            this.step = step;
            // A startTime of 0 means unset, so only the first ACTIVE event stamps it and later
            // events keep the first value. uptimeMillis is a monotonic clock that stops in deep
            // sleep, so this time compares only with other uptimeMillis readings.
            if (step.status == Audit.Status.ACTIVE && step.startTime == 0L) {
                step.startTime = SystemClock.uptimeMillis();
            }
        }

        public AuditStep step() {
            return step;
        }

        /** A quality sample of the test call. */
        public static class Call extends Step {

            /**
             * Stored exactly as the caller passes them; no range is enforced here.
             */
            public final int localQuality;
            public final int remoteQuality;

            public Call(Audit audit, CallStep step, int localQuality, int remoteQuality) {
                super(audit, step);
                this.localQuality = localQuality;
                this.remoteQuality = remoteQuality;
            }
        }
    }
}
