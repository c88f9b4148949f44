/*
 * Runs a chain of Step objects as one guided flow and reports its progress on the Rtcc bus.
 * start() moves from IDLE to INIT, shows the loading screen, asks to bind ScenarioService and
 * activates the first step. The service connection, or an immediate fallback when binding fails,
 * moves the scenario to ACTIVE and hands the service to whichever step is current. Steps move the
 * flow through their own next/back, which push onto and pop from a history stack. finish() ends
 * everything once: it detaches the current step, unbinds, and posts a final StatusEvent.
 */
package com.lanmezo.universal.scenario;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanmezo.universal.ui.UniversalLoadingActivity;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.Rtcc;

import java.util.ArrayDeque;

import universal.di.UniversalSdk;

/**
 * One guided flow of steps. start(): INIT, the first step runs, the loading screen shows and the
 * ScenarioService is bound; ACTIVE once it is connected; end(): ENDED. Each status change is
 * posted on the Rtcc bus as a StatusEvent (and once more when its call turns ACTIVE).
 */
public class Scenario {

    public enum Status {
        IDLE,
        INIT,
        ACTIVE,
        ENDED
    }

    /** Bus event: the scenario's status changed. */
    public static final class StatusEvent {
        public final Scenario scenario;
        public final Status status;

        public StatusEvent(Scenario scenario) {
            this.scenario = scenario;
            this.status = scenario.status;
        }
    }

    /**
     * Volatile so that reads from other threads see the latest value. It only moves forward:
     * start() acts on IDLE alone, and every mutating method returns early on ENDED, so ENDED is
     * final.
     */
    public volatile Status status = Status.IDLE;
    private Step current;
    /**
     * LIFO history of steps that were left going forward: next() pushes and back() polls the head.
     * For example, after A→B→C it holds [B, A], so back() from C returns to B.
     */
    private final ArrayDeque<Step> previous = new ArrayDeque<>();
    /**
     * Null until connected, and also when binding failed, when the binder was not a LocalBinder,
     * or after a disconnect.
     */
    private ScenarioService service;
    /**
     * Stays true after onServiceDisconnected, so steps activated later still receive
     * onServiceConnected, then with a null service.
     */
    private boolean connected;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A foreign binder still counts as connected; the steps simply receive a null service.
            connected(binder instanceof ScenarioService.LocalBinder ? ((ScenarioService.LocalBinder) binder).getService() : null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service is dropped: status stays ACTIVE and no event is posted.
            service = null;
        }
    };

    public Scenario(Step first) {
        current = first;
    }

    public Step currentStep() {
        return current;
    }

    public void start() {
        // A second start() is ignored, and a scenario that has ended cannot be restarted.
        if (status != Status.IDLE) {
            return;
        }
        setStatus(Status.INIT);
        Context context = UniversalSdk.instance.context;
        UniversalLoadingActivity.launch(context);
        // The result is kept so that finish() unbinds only a binding that actually exists.
        bound = context.bindService(new Intent(context, ScenarioService.class), connection, Context.BIND_AUTO_CREATE);
        // If the connection callback has already run, activate() itself passes the service,
        // because connected is set by then.
        activate(current, true);
        // When binding fails, the scenario still goes ACTIVE and the step gets a null service, so
        // the flow does not stall in INIT.
        if (!bound) {
            connected(null);
        }
    }

    /** Brings the scenario's screen back: the loading screen while no call is active. */
    public void resume() {
        Call call = Rtcc.instance().call().currentCall;
        // Acts only while the scenario is running (INIT or ACTIVE) and no call is ACTIVE; in IDLE
        // or ENDED it does nothing.
        if ((status == Status.INIT || status == Status.ACTIVE) && (call == null || call.status != Call.Status.ACTIVE)) {
            UniversalLoadingActivity.launch(UniversalSdk.instance.context);
        }
    }

    /** Ends the scenario through the active step's abort(), so it can cancel its work first. */
    public void end() {
        Step step = current;
        if (step != null && step.state == Step.State.ACTIVE) {
            // The default abort() calls finish() itself; the finish() below is then a no-op, but
            // it still ends the scenario if an override does not.
            step.abort();
        }
        finish();
    }

    /** Its call turned ACTIVE: the status is posted again, so the screens waiting for the call close. */
    public void callActive() {
        if (status != Status.ENDED) {
            // post() is called directly because setStatus() would skip it, the status being
            // unchanged.
            post();
        }
    }

    void finish() {
        if (status == Status.ENDED) {
            return;
        }
        Step step = current;
        // Set before leave(), so a next/back the step makes from onDetach returns early. It is set
        // directly, not through setStatus, so exactly one event is posted at the end.
        status = Status.ENDED;
        if (step != null) {
            leave(step);
        }
        if (bound) {
            bound = false;
            UniversalSdk.instance.context.unbindService(connection);
        }
        service = null;
        post();
    }

    void next(Step from, Step to) {
        // Only the current step can move the flow; a step that already moved on and calls again is
        // ignored.
        if (from != current || status == Status.ENDED) {
            return;
        }
        if (to == null) {
            finish();
            return;
        }
        // The old step is detached before the new one attaches, so only one step is ACTIVE at a
        // time.
        leave(from);
        previous.push(from);
        current = to;
        activate(to, true);
    }

    void back(Step from) {
        if (from != current || status == Status.ENDED) {
            return;
        }
        // back() does not push the step it leaves, so going back forgets it; an empty history ends
        // the scenario.
        Step to = previous.poll();
        if (to == null) {
            finish();
            return;
        }
        leave(from);
        current = to;
        activate(to, false);
    }

    private void activate(Step step, boolean forward) {
        step.scenario = this;
        step.forward = forward;
        step.onAttach(this);
        // ACTIVE is set before onActivate(), so a step may call next/back from inside onActivate,
        // since Step checks for ACTIVE.
        step.state = Step.State.ACTIVE;
        step.onActivate();
        // onActivate() may already have moved on; in that case the new step received the service
        // in its own activate(), and this stale step must not.
        if (connected && current == step && step.state == Step.State.ACTIVE) {
            step.onServiceConnected(service);
        }
    }

    private void leave(Step step) {
        // Only an ACTIVE step is detached, so onDetach runs once per activation.
        if (step.state == Step.State.ACTIVE) {
            step.state = Step.State.IDLE;
            step.onDetach();
        }
    }

    private void connected(ScenarioService service) {
        // A connection that arrives after finish() is ignored.
        if (status == Status.ENDED) {
            return;
        }
        this.service = service;
        connected = true;
        setStatus(Status.ACTIVE);
        Step step = current;
        if (step != null && step.state == Step.State.ACTIVE) {
            step.onServiceConnected(service);
        }
    }

    private void setStatus(Status status) {
        if (this.status != status) {
            this.status = status;
            post();
        }
    }

    private void post() {
        // StatusEvent copies the status when it is built, so each event keeps the value it was
        // posted with.
        Rtcc.instance().bus().post(new StatusEvent(this));
    }

    @Override
    public String toString() {
        return "Scenario{status=" + status + ", step=" + current + '}';
    }
}
