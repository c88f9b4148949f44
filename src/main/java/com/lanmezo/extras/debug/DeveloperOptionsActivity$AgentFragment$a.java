package com.lanmezo.extras.debug;

import app.agent.DeleteListener;

/**
 * The agent page's listener of an agent deletion.
 */
public class DeveloperOptionsActivity$AgentFragment$a implements DeleteListener {

    public DeveloperOptionsActivity$AgentFragment this$0;

    public DeveloperOptionsActivity$AgentFragment$a(DeveloperOptionsActivity$AgentFragment this$0) {
        this.this$0 = this$0;
    }
}
