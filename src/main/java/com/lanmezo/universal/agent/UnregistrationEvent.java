/*
 * Carries the removed Agent object itself, so listeners can still read it after the stores are
 * cleared.
 */
package com.lanmezo.universal.agent;

/**
 * Bus event posted once the stores of this agent were wiped.
 */
public class UnregistrationEvent {

    public final Agent agent;

    public UnregistrationEvent(Agent agent) {
        this.agent = agent;
    }
}
