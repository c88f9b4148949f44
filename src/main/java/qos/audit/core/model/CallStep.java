/*
 * Collects call quality samples and averages the local and remote values separately, using only
 * the samples that carry a value. It maps each mean to a result and reports the worse of the two.
 */
package qos.audit.core.model;

import net.rtccloud.sdk.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * The test call: its quality indicators (0-5 each way, -1 when there is no value), sampled every
 * 500 ms.
 */
public class CallStep extends AuditStep {

    public final List<Call.QualityIndicator> samples = new ArrayList<>();

    /** The latest sample, or null. */
    public Call.QualityIndicator indicator() {
        return samples.isEmpty() ? null : samples.get(samples.size() - 1);
    }

    /** 4-5 good, 2-3 poor, 0-1 failing; -1 (no value) is UNDEFINED. */
    public static Audit.Result resultOf(int quality) {
        if (quality < 0) {
            return Audit.Result.UNDEFINED;
        }
        return quality >= 4 ? Audit.Result.SUCCESS : quality >= 2 ? Audit.Result.WARNING : Audit.Result.FAILURE;
    }

    public Audit.Result localResult() {
        return resultOf(mean(true));
    }

    public Audit.Result remoteResult() {
        return resultOf(mean(false));
    }

    @Override
    public Audit.Result result() {
        return worst(localResult(), remoteResult());
    }

    // rounded mean of the samples' values, -1 when there is none
    private int mean(boolean local) {
        int sum = 0;
        int count = 0;
        for (Call.QualityIndicator sample : samples) {
            int value = local ? sample.local : sample.remote;
            // Skipping -1 means a missing value neither lowers the mean nor adds to the count.
            if (value >= 0) {
                sum += value;
                count++;
            }
        }
        // Float division then Math.round: local values 4, 3, -1 give 7/2 = 3.5, which rounds to 4,
        // so SUCCESS. With no values the -1 yields UNDEFINED.
        return count == 0 ? -1 : Math.round((float) sum / count);
    }
}
