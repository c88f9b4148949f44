/*
 * Pins the rules that turn an Audit's measured figures into results. Each case starts from
 * goodAudit, whose steps are all DONE and within the good thresholds, changes one figure, and
 * checks that step's result and the overall result of audit.results. AuditStep.worst combines
 * results throughout: UNDEFINED is ignored, FAILURE outranks WARNING, and WARNING outranks
 * SUCCESS. A step whose status is ABORTED fails the whole audit even when all its figures are
 * good.
 */
package com.lanmezo.extras.qos;

import static org.junit.Assert.assertEquals;

import com.lanmezo.universal.quality.QualityOfService;

import net.rtccloud.sdk.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qos.audit.core.model.Audit;
import qos.audit.core.model.AuditStep;
import qos.audit.core.model.CallStep;

/** The rules that turn an audit's figures into results. */
@RunWith(RobolectricTestRunner.class)
public class AuditResultsTest {

    /** A finished audit on a good device: 8 cores at 2 GHz, 4 GB, full battery, a camera, Wi-Fi at 80 ms, 5/5 call. */
    private static Audit goodAudit() {
        Audit audit = new Audit();
        audit.hardware.cpuCores = 8;
        audit.hardware.cpuFrequency = 2000000L;
        audit.hardware.memory = 4L << 30;
        audit.hardware.batteryLevel = 100;
        audit.camera.available = true;
        audit.network.type = QualityOfService.NetworkType.WIFI;
        audit.network.platform = "PAR 1";
        audit.network.latency = 80L;
        audit.call.samples.add(Call.QualityIndicator.create(5, 5));
        // Every step is marked DONE so that only the figures, not a step's status, decide the
        // results checked below.
        for (AuditStep step : new AuditStep[] {audit.hardware, audit.camera, audit.network, audit.call}) {
            step.status = Audit.Status.DONE;
        }
        return audit;
    }

    @Test
    public void thresholdsGiveTheWorstDefinedResult() {
        assertEquals(Audit.Result.SUCCESS, goodAudit().results.result());

        // worst of: UNDEFINED left out, FAILURE over WARNING
        assertEquals(Audit.Result.UNDEFINED, AuditStep.worst(Audit.Result.UNDEFINED));
        assertEquals(Audit.Result.WARNING, AuditStep.worst(Audit.Result.UNDEFINED, Audit.Result.WARNING, Audit.Result.SUCCESS));
        assertEquals(Audit.Result.FAILURE, AuditStep.worst(Audit.Result.FAILURE, Audit.Result.WARNING));

        // call quality 0-5: 4 and up good, 2-3 poor, below failing, -1 no value; the samples' rounded mean
        assertEquals(Audit.Result.SUCCESS, goodAudit().call.result());
        assertEquals(Audit.Result.WARNING, CallStep.resultOf(2));
        assertEquals(Audit.Result.FAILURE, CallStep.resultOf(1));
        assertEquals(Audit.Result.UNDEFINED, CallStep.resultOf(-1));
        // The added sample of 0 and -1 lowers one side's mean: 5 and 0 give 2.5, which falls in
        // the 2-3 warning band. On the other side, -1 means no value and is left out, so the mean
        // stays 5 and that side is SUCCESS. The audit takes the worse result, WARNING.
        Audit poorCall = goodAudit();
        poorCall.call.samples.add(Call.QualityIndicator.create(0, -1));
        assertEquals(Audit.Result.WARNING, poorCall.call.localResult());
        assertEquals(Audit.Result.SUCCESS, poorCall.call.remoteResult());
        assertEquals(Audit.Result.WARNING, poorCall.results.result());

        // an unknown battery is left out; low memory or a slow CPU lower the hardware
        Audit hardware = goodAudit();
        hardware.hardware.batteryLevel = -1;
        assertEquals(Audit.Result.SUCCESS, hardware.hardware.result());
        // 3L << 29 is 1.5 GB, below goodAudit's 4 GB, and that is enough to drop the hardware to
        // WARNING.
        hardware.hardware.memory = 3L << 29;
        assertEquals(Audit.Result.WARNING, hardware.hardware.result());
        // In the unit of goodAudit's 2000000 (2 GHz), 900000 is 0.9 GHz. The slow CPU gives
        // FAILURE, which wins over the memory warning.
        hardware.hardware.cpuFrequency = 900000L;
        assertEquals(Audit.Result.FAILURE, hardware.hardware.result());

        // network: 3G or a latency over 150 ms warns, no network or 2G fails
        Audit network = goodAudit();
        network.network.latency = 200L;
        assertEquals(Audit.Result.WARNING, network.network.result());
        network.network.type = QualityOfService.NetworkType.TWO_G;
        // The audit's result is read here rather than the network step's, showing that a network
        // FAILURE becomes the overall result.
        assertEquals(Audit.Result.FAILURE, network.results.result());

        // no camera fails the audit
        Audit camera = goodAudit();
        camera.camera.available = false;
        assertEquals(Audit.Result.FAILURE, camera.results.result());
    }

    @Test
    public void anAbortedConnectOrCallFailsTheAudit() {
        Audit audit = goodAudit();
        // Only the status changes and every figure stays good, so the FAILURE comes from ABORTED
        // alone.
        audit.call.status = Audit.Status.ABORTED;
        assertEquals(Audit.Result.FAILURE, audit.results.result());
        audit = goodAudit();
        audit.network.status = Audit.Status.ABORTED;
        assertEquals(Audit.Result.FAILURE, audit.results.result());
    }
}
