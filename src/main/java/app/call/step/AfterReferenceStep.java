/*
 * Builds the step that follows a fetched reference. When needed, it first posts the reference's
 * consent request on the event bus.
 */
package app.call.step;

import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.scenario.Step;

import app.consent.Consent;
import app.model.ArContext;
import net.rtccloud.sdk.Rtcc;

/**
 * What follows a fetched reference: its consent request, then the display-name prompt (or what
 * follows it).
 */
public final class AfterReferenceStep {

    private AfterReferenceStep() {
    }

    public static Step create(ArContext context) {
        // The reference's consent, when still to be asked, is put to the loading screen first.
        Consent consent = context.call.attributes.guest.consent;
        // Posted only for a pending consent not yet shown in this session. The display-name step
        // is returned at once either way, without waiting for the user's answer.
        if (consent != null && consent.status == Consent.Status.PENDING && !context.session.consentShown) {
            Rtcc.instance().bus().post(new ConsentRequestEvent(consent));
        }
        return DisplayNameStep.create(context);
    }
}
