/*
 * Fills a HardwareStep from sysfs CPU entries, ActivityManager memory info and the sticky battery
 * broadcast. It then ends through AvailabilityStepTask.complete, so the step completes on the main
 * handler and only while it is still active.
 */
package internal.core.extras.qos;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanmezo.extras.qos.AuditService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import qos.audit.core.model.HardwareStep;

/**
 * Reads the CPU (cores and highest frequency), total memory and battery level, then completes the
 * step on the main thread.
 */
public class HealthStepTask implements Runnable {

    public final AuditService service;
    public final HardwareStep step;

    public HealthStepTask(AuditService service, HardwareStep step) {
        this.service = service;
        this.step = step;
    }

    @Override
    public void run() {
        // every core, online or not, and the highest maximum frequency (kHz) among them
        File[] cpus = new File("/sys/devices/system/cpu").listFiles((dir, name) -> name.matches("cpu\\d+"));
        // Counts the cpuN directories, so cpu0..cpu7 give 8. When they cannot be listed, it falls
        // back to availableProcessors.
        step.cpuCores = cpus != null && cpus.length > 0 ? cpus.length : Runtime.getRuntime().availableProcessors();
        // A null listing iterates an empty array, leaving the frequency unset.
        for (File cpu : cpus != null ? cpus : new File[0]) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(cpu, "cpufreq/cpuinfo_max_freq")))) {
                // Keeps the maximum across cores: 1800000 and 2400000 give 2400000. An unreadable
                // file or an empty one (readLine null) is skipped by the catch.
                step.cpuFrequency = Math.max(step.cpuFrequency, Long.parseLong(reader.readLine().trim()));
            } catch (Exception e) {
                // no frequency for this core
            }
        }

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // Total memory in bytes, not the memory currently free.
        step.memory = memory.totalMem;

        // A null receiver returns the sticky battery broadcast without registering anything.
        Intent battery = service.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        // Percentage: level 45 on scale 50 gives 90. It is -1 when either extra is missing or the
        // scale is 0.
        step.batteryLevel = level >= 0 && scale > 0 ? level * 100 / scale : -1;

        AvailabilityStepTask.complete(service, step);
    }
}
