/*
 * The result is SUCCESS exactly when available is set, else FAILURE. Flash, autofocus, USB and
 * zoom never change it, so a camera without autofocus still passes.
 */
package qos.audit.core.model;

/**
 * The device's cameras: any at all, flash, the largest digital zoom, autofocus, an external (USB)
 * camera. The video call needs a camera; the rest is shown for information.
 */
public class CameraStep extends AuditStep {

    public boolean available;
    public boolean hasFlash;
    public boolean hasAutofocus;
    public boolean isUsb;
    public float maxZoom;

    @Override
    public Audit.Result result() {
        return available ? Audit.Result.SUCCESS : Audit.Result.FAILURE;
    }
}
