/*
 * Base class for the units a Scenario runs. Subclasses override the empty lifecycle hooks and move
 * the flow with next, back or abort, which forward to the owning Scenario. state, scenario and
 * forward are written by Scenario during activate and leave. pending is a flag that the step and
 * its users manage themselves; Scenario never touches it.
 */
package com.lanmezo.universal.scenario;

import app.model.ArContext;

/**
 * One step of a Scenario. The scenario attaches it (onAttach), makes it ACTIVE (onActivate) and,
 * once its ScenarioService is connected, calls onServiceConnected. The step then leaves with
 * next(step) (forward; null ends the scenario), back() (to the step before; none left ends the
 * scenario) or abort() (ends the scenario), and is detached (onDetach).
 */
public abstract class Step {

    public enum State {
        IDLE,
        ACTIVE
    }

    /** A step that knows the call/session context it runs for. */
    public interface ContextProvider {
        ArContext getContext();
    }

    /**
     * Volatile; it is ACTIVE only between Scenario.activate and leave, and next/back are ignored
     * outside that window.
     */
    public volatile State state = State.IDLE;
    /**
     * Set on each activation; while it is null, next, back and abort do nothing.
     */
    public Scenario scenario;
    /**
     * Written by Scenario.activate: true for start and next, false for back.
     */
    boolean forward = true;
    boolean pending;

    public void onAttach(Scenario scenario) {
    }

    public void onDetach() {
    }

    public void onActivate() {
    }

    public void onServiceConnected(ScenarioService service) {
    }

    /** Leaves this active step for step (forward); null ends the scenario. */
    public void next(Step step) {
        // Scenario.next also checks that this is the current step, so a stale call changes
        // nothing.
        if (state == State.ACTIVE && scenario != null) {
            scenario.next(this, step);
        }
    }

    /** Returns to the step before this active one, or ends the scenario if there is none. */
    public void back() {
        if (state == State.ACTIVE && scenario != null) {
            scenario.back(this);
        }
    }

    /** Ends the whole scenario (overridden to cancel the step's own work first). */
    public void abort() {
        // Unlike next and back, this does not require ACTIVE; once the scenario is ENDED, finish()
        // ignores the call.
        if (scenario != null) {
            scenario.finish();
        }
    }

    /** The step waits for an event or an answer before it moves on. */
    public void setPending() {
        pending = true;
    }

    public boolean isPending() {
        return pending;
    }

    /** Clears the waiting state. */
    public void reset() {
        pending = false;
    }

    /** True when the step was reached going forward, false when coming back to it. */
    public boolean isForward() {
        return forward;
    }
}
