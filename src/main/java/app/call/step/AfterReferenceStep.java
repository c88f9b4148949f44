package app.call.step;

import com.lanmezo.universal.scenario.Step;

import app.model.ArContext;

/**
 * What follows a fetched reference: the display-name prompt (or what follows it).
 */
public final class AfterReferenceStep {

    private AfterReferenceStep() {
    }

    public static Step create(ArContext context) {
        return DisplayNameStep.create(context);
    }
}
