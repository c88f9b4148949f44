package app.sdk.universal.step.acd;

import com.lanmezo.universal.guest.HttpAcdRequest;
import com.lanmezo.universal.scenario.Step;

/**
 * Guest step waiting in the agent queue; the loading screen shows its last queue answer. Nothing
 * builds it yet.
 */
public class AcdStep extends Step {

    /** Null until the first answer. */
    public HttpAcdRequest acdRequest;
}
