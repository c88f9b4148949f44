package com.lanmezo.extras.debug;

/**
 * Agent page of the developer options (the screen itself is not part of this app); only what its
 * listeners call. Nothing constructs it.
 */
public class DeveloperOptionsActivity$AgentFragment {

    /** Redraws the agent state. */
    public void update() {
    }
}
