package com.lanmezo.extras.debug;

import app.agent.DeleteListener;

/**
 * The agent page's listener of an agent deletion. Nothing constructs it.
 */
public class DeveloperOptionsActivity$AgentFragment$a implements DeleteListener {

    public DeveloperOptionsActivity$AgentFragment this$0;
}
