/*
 * Fills a CameraStep from the Camera2 characteristics of every listed camera, merging them so that
 * any one camera can set each capability. complete() then ends the step on service.mainHandler,
 * and HealthStepTask reuses it, so both tasks finish the same way and only while the audit still
 * counts the step as active.
 */
package internal.core.extras.qos;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import com.lanmezo.extras.qos.AuditService;

import qos.audit.core.model.AuditStep;
import qos.audit.core.model.CameraStep;

/**
 * Reads the capabilities of the device's cameras, then completes the step on the main thread.
 */
public class AvailabilityStepTask implements Runnable {

    public final AuditService service;
    public final CameraStep step;

    public AvailabilityStepTask(AuditService service, CameraStep step) {
        this.service = service;
        this.step = step;
    }

    @Override
    public void run() {
        try {
            CameraManager manager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics camera = manager.getCameraCharacteristics(id);
                // Set as soon as one camera is listed; with no cameras, it keeps its prior value.
                step.available = true;
                // OR-ed across cameras: any camera with a flash sets it, and a missing key counts
                // as false.
                step.hasFlash |= Boolean.TRUE.equals(camera.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
                Float zoom = camera.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                // Highest zoom over all cameras, with a missing value counting as 1. For example,
                // 4.0 and 8.0 give 8.0.
                step.maxZoom = Math.max(step.maxZoom, zoom != null ? zoom : 1F);
                int[] modes = camera.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                for (int mode : modes != null ? modes : new int[0]) {
                    // True once any camera lists a mode other than OFF: modes {OFF} give false,
                    // {OFF, AUTO} give true.
                    step.hasAutofocus |= mode != CameraMetadata.CONTROL_AF_MODE_OFF;
                }
                Integer facing = camera.get(CameraCharacteristics.LENS_FACING);
                step.isUsb |= facing != null && facing == CameraMetadata.LENS_FACING_EXTERNAL;
            }
        } catch (Exception e) {
            // no camera service, or a camera that cannot be read: what was read stands
        }
        // Reached even after an exception, so the audit moves on with whatever was read.
        complete(service, step);
    }

    /** Completes the step on the main thread and runs the next one, unless the step ended meanwhile. */
    static void complete(final AuditService service, final AuditStep step) {
        service.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The step may have been aborted, or the audit stopped, while the task ran; then
                // nothing is completed or advanced.
                if (service.isStepActive(step)) {
                    service.completeStep(step);
                    service.advance();
                }
            }
        });
    }
}
