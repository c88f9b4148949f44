/*
 * Chooses the step that follows the display-name stage from the reference's role and its pincode.
 */
package app.call.step;

import android.text.TextUtils;

import com.lanmezo.universal.scenario.Step;

import app.model.ArContext;
import app.model.ReferenceInfo;
import universal.di.UniversalSdk;

/**
 * The call step of a reference: a host calls its pincode; a guest or attendee with a pincode waits
 * for the call, without one it asks the recipient directly.
 */
public final class AfterDisplayNameStep {

    private AfterDisplayNameStep() {
    }

    public static Step create(ArContext context) {
        ReferenceInfo info = context.referenceInfo;
        if (info.role == ArContext.Role.HOST) {
            // The stored code may be null when the agent has none; it is passed as it is, next to
            // the reference's pincode.
            return new HostPincodeCallStep(context, UniversalSdk.instance.agentManager.getCode(), info.pincode);
        }
        // TextUtils.isEmpty treats both null and "" as no pincode, which leads to a direct call to
        // the recipient.
        return TextUtils.isEmpty(info.pincode) ? new DirectCallStep(context, info.recipient)
                : new GuestPincodeCallStep(context, info.recipient);
    }
}
