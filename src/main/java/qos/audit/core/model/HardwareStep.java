/*
 * Grades CPU, memory and battery separately and reports the worst of the three; an unknown battery
 * level is left out of that comparison.
 */
package qos.audit.core.model;

/**
 * The device's health: CPU (highest core frequency in kHz, cores), total memory (bytes) and
 * battery level (%, -1 when unknown).
 */
public class HardwareStep extends AuditStep {

    public long cpuFrequency;
    public int cpuCores;
    public long memory;
    public int batteryLevel = -1;

    // an unknown frequency (0) is judged on the cores alone
    public Audit.Result cpuResult() {
        // 8 cores at 2,000,000 kHz give SUCCESS. 4 cores at 1,200,000 kHz miss SUCCESS but get
        // WARNING. A single core always fails.
        if (cpuCores >= 4 && (cpuFrequency <= 0L || cpuFrequency >= 1500000L)) {
            return Audit.Result.SUCCESS;
        }
        return cpuCores >= 2 && (cpuFrequency <= 0L || cpuFrequency >= 1000000L) ? Audit.Result.WARNING : Audit.Result.FAILURE;
    }

    public Audit.Result memoryResult() {
        // 2L << 30 is 2 GiB and 1L << 30 is 1 GiB, so 1.5 GiB gives WARNING and an unset memory of
        // 0 fails.
        return memory >= 2L << 30 ? Audit.Result.SUCCESS : memory >= 1L << 30 ? Audit.Result.WARNING : Audit.Result.FAILURE;
    }

    public Audit.Result batteryResult() {
        if (batteryLevel < 0) {
            return Audit.Result.UNDEFINED;
        }
        return batteryLevel >= 50 ? Audit.Result.SUCCESS : batteryLevel >= 20 ? Audit.Result.WARNING : Audit.Result.FAILURE;
    }

    @Override
    public Audit.Result result() {
        return worst(cpuResult(), memoryResult(), batteryResult());
    }
}
