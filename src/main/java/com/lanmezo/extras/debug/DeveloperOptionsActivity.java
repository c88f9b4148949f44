package com.lanmezo.extras.debug;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Developer options: the agent page, where an agent registers, refreshes and deletes its identity.
 */
public class DeveloperOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DeveloperOptionsActivity$AgentFragment())
                    .commitNow();
        }
    }
}
