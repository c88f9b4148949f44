/*
 * Push payload naming an agent id; matches() compares that id with the agent given.
 */
package com.lanmezo.universal.fcm.messages;

import android.text.TextUtils;

import com.lanmezo.universal.agent.Agent;
import com.squareup.moshi.Json;

/**
 * "agent-unregistered" push: the server unregistered the agent of this id.
 */
public class AgentUnregistered {

    @Json(name = "id")
    public String id;

    public boolean matches(Agent agent) {
        // A null agent or an empty id never matches, so even an agent with an empty id is not
        // matched by a blank push.
        return agent != null && !TextUtils.isEmpty(id) && id.equals(agent.getId());
    }
}
