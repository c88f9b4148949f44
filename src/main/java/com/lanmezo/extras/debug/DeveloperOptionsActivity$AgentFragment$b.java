package com.lanmezo.extras.debug;

import android.view.MenuItem;

import app.agent.IdentityListener;

/**
 * The agent page's listener of an identity refresh; val$a is the refresh menu item. Nothing
 * constructs it.
 */
public class DeveloperOptionsActivity$AgentFragment$b implements IdentityListener {

    public DeveloperOptionsActivity$AgentFragment this$0;
    public MenuItem val$a;
}
