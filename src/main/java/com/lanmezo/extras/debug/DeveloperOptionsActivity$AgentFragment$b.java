package com.lanmezo.extras.debug;

import android.view.MenuItem;

import app.agent.IdentityListener;

/**
 * The agent page's listener of an identity refresh; val$a is the refresh menu item.
 */
public class DeveloperOptionsActivity$AgentFragment$b implements IdentityListener {

    public DeveloperOptionsActivity$AgentFragment this$0;
    public MenuItem val$a;

    public DeveloperOptionsActivity$AgentFragment$b(DeveloperOptionsActivity$AgentFragment this$0, MenuItem val$a) {
        this.this$0 = this$0;
        this.val$a = val$a;
    }
}
