/*
 * Drives one call for a scenario step. Activation only marks the step pending, and nothing runs
 * until the scenario service is connected and the SDK reports CONNECTED; execute() then runs at
 * most once. Subclasses place or accept the call through startCall, handleCallStatus and
 * handleRequest, which all set the one call field that status events are matched against. Bus
 * events arrive through the registration made in onAttach and dropped in onDetach, and are fanned
 * out to the registered CallListeners.
 */
package app.call.step;

import android.content.Intent;
import android.text.TextUtils;

import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.location.LocationService;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.agent.AgentManager;
import app.model.ArContext;
import app.model.ReferenceInfo;
import app.scenario.ScenarioController;
import media.sdk.core.bus.Subscribe;
import media.store.PendingFileDeleter;
import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.MeetingPoint;
import net.rtccloud.sdk.Rtcc;
import net.rtccloud.sdk.event.call.StatusEvent;
import net.rtccloud.sdk.event.datachannel.DataChannelOutOfBandEvent;
import rtc.client.core.ConnectOptions;
import universal.di.UniversalSdk;

/**
 * A step that runs a call through the SDK. Once the scenario's service is connected it connects the
 * SDK when needed (config.appId / config.uid), then runs execute(). It accepts the incoming call it
 * is told of, hands remote data-channel actions to its listeners, deletes the pending uploads that
 * the remote party names in UHD_DELETE (PendingFileDeleter answers UHD_DELETED) and ends the
 * scenario when its call ends.
 */
public abstract class CallStep extends Step implements Step.ContextProvider {

    /** Set by the guest-ready prompt: the next step built from a guest-ready message declines it. */
    public static boolean declined;

    public final ArContext context;
    /**
     * The shared SDK instance: every status check, connect, call and data-channel send goes
     * through it.
     */
    public final Rtcc rtcc = Rtcc.instance();
    public ScenarioController scenarioController;
    /** The call this step placed or accepted. */
    public Call call;
    /**
     * onRtccStatus resumes run() only after this is set. A CONNECTED status that arrives earlier
     * is ignored, and run() is then reached from onServiceConnected instead.
     */
    private boolean serviceConnected;
    /**
     * Keeps execute() to one run even when both onServiceConnected and a CONNECTED status reach
     * run().
     */
    private boolean executed;
    /**
     * Copy-on-write, so a listener may add or remove itself while events are being dispatched,
     * without a ConcurrentModificationException.
     */
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Told of every call-status event, not only those of this step's call. Also told of every
     * parsed remote data-channel action together with its label.
     */
    public interface CallListener {
        void onCallChanged();

        void handleDataChannelAction(DataChannelAction action, String label);
    }

    public CallStep(ArContext context) {
        this.context = context;
    }

    /**
     * The agent's step for a guest-ready message: a call to the guest on the stored pincode (null
     * when the message is not for it), or, after a decline, the step that tells the guest.
     */
    public static CallStep fromGuestReady(final GuestReady message) {
        AgentManager manager = UniversalSdk.instance.agentManager;
        Agent agent = manager.getAgent();
        ArContext context = new ArContext();
        // The reference gets no hash, and its environment is the agent's, or null when there is no
        // agent.
        context.referenceInfo = new ReferenceInfo(null, agent != null ? agent.getEnvironment() : null);
        context.referenceInfo.role = ArContext.Role.HOST;
        context.referenceInfo.pincode = message.getPincode();
        context.caseId = message.getCaseReportId();
        // The agent's id becomes the SDK user, so run() connects as the agent. Without an agent,
        // run() falls back to the message's pincode.
        context.config.uid = agent != null ? agent.getId() : null;
        // A decline is checked before the pincode. The flag is cleared here, so only one
        // guest-ready message is declined. The returned step only sends the decline marker to that
        // pincode and advances.
        if (declined) {
            declined = false;
            return new CallStep(context) {
                @Override
                public void execute() {
                    sendMessage(message.getPincode(), new String(DirectCallStep.declineMarker, StandardCharsets.UTF_8));
                    next(null);
                }
            };
        }
        Code code = manager.getCode();
        // With no stored code, or when the message names another pincode, the message is not for
        // this agent and no step is made.
        if (code == null || !TextUtils.equals(code.value, message.getPincode())) {
            return null;
        }
        // The matching usecase's recording and auto-delete settings are copied into the call
        // config. Ids are compared as strings, so usecase id 7 matches "7". The loop does not stop
        // at a match, so the last matching entry wins.
        List<Usecase> usecases = manager.usecaseStore.get();
        if (usecases != null) {
            for (Usecase usecase : usecases) {
                if (usecase.attributes != null && String.valueOf(message.getUsecaseId()).equals(usecase.id)) {
                    context.config.attributes.recording = usecase.attributes.get("recording");
                    // Only an attribute equal to Boolean.TRUE turns auto-delete on; an absent,
                    // null or string value leaves it false.
                    context.config.attributes.pincodeDeletedAuto = Boolean.TRUE.equals(usecase.attributes.get("pincode-deleted-auto"));
                }
            }
        }
        return new HostPincodeCallStep(context, code, message.getPincode());
    }

    /** Runs the call once the SDK is connected. */
    public abstract void execute();

    @Override
    public ArContext getContext() {
        return context;
    }

    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    public void removeCallListener(CallListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAttach(Scenario scenario) {
        UniversalSdk.register(this);
    }

    @Override
    public void onDetach() {
        UniversalSdk.unregister(this);
    }

    @Override
    public void onActivate() {
        // Activation starts no connection; the work begins from onServiceConnected.
        setPending();
    }

    @Override
    public void onServiceConnected(ScenarioService service) {
        // Recorded before run(), so a CONNECTED status reported later can still resume the step.
        serviceConnected = true;
        run();
    }

    private void run() {
        // Only two SDK states act: CONNECTED runs the step, and IDLE starts a connection. Any
        // other state waits for onRtccStatus to report CONNECTED.
        if (rtcc.status() == Rtcc.Status.CONNECTED) {
            if (!executed) {
                executed = true;
                execute();
            }
        } else if (rtcc.status() == Rtcc.Status.IDLE) {
            // A guest without an SDK account of its own: the pincode it is called on, else its reference.
            String uid = context.config.uid != null ? context.config.uid
                    : context.referenceInfo.pincode != null ? context.referenceInfo.pincode : context.referenceInfo.hash;
            // Without a configured appId, the host application's package name is used.
            String appId = context.config.appId != null ? context.config.appId : UniversalSdk.instance.context.getPackageName();
            // With no configured uid, pincode or hash there is no user to connect as, so the
            // scenario is aborted.
            if (uid == null) {
                UniversalSdk.TAG.error("No SDK user to connect");
                abort();
                return;
            }
            // execute() is not called here. It follows once onRtccStatus sees CONNECTED and calls
            // run() again.
            rtcc.connect(new ConnectOptions.AppUser.Builder(appId, uid));
        }
    }

    @Subscribe
    public void onRtccStatus(Rtcc.Status status) {
        // Statuses are ignored before the service connects or when the step is not active. An SDK
        // reconnect after the step has moved on therefore runs nothing.
        if (status == Rtcc.Status.CONNECTED && serviceConnected && state == Step.State.ACTIVE) {
            run();
        }
    }

    @Subscribe
    public void onRtccError(Rtcc.Error error) {
        // SDK errors abort only an active step; errors while pending or finished are dropped.
        if (state == Step.State.ACTIVE) {
            UniversalSdk.TAG.error("SDK error [%s]", error);
            abort();
        }
    }

    @Subscribe
    public void onCallStatusEvent(StatusEvent event) {
        for (CallListener listener : listeners) {
            listener.onCallChanged();
        }
        // Only the status of this step's own call moves the scenario; other calls' events reach
        // only the listeners.
        if (event.call == call && event.status == Call.Status.ACTIVE && scenario != null) {
            scenario.callActive();
            // The call's location sharing: it reads this step's context and stops when the call ends.
            UniversalSdk.instance.context.startService(new Intent(UniversalSdk.instance.context, LocationService.class));
        }
        if (event.call == call && event.status == Call.Status.ENDED) {
            // The call is cleared first, so handleCallStatus and handleRequest can take a new
            // call. The scenario advances only while this step is still active.
            call = null;
            if (state == Step.State.ACTIVE) {
                next(null);
            }
        }
    }

    /** A step's own data-channel messages (DirectCallStep's accept and decline); none here. */
    @Subscribe
    public void onDataChannelOutOfBandEvent(DataChannelOutOfBandEvent event) {
    }

    /** The remote party's data-channel actions, for every step whatever it overrides above. */
    @Subscribe
    public void onDataChannelAction(DataChannelOutOfBandEvent event) {
        // The payload is decoded as UTF-8. Text that DataChannelAction.parse does not recognize
        // yields null and is ignored.
        String message = new String(event.data, StandardCharsets.UTF_8);
        DataChannelAction action = DataChannelAction.parse(message);
        if (action != null) {
            for (CallListener listener : listeners) {
                listener.handleDataChannelAction(action, DataChannelAction.label(message));
            }
            if (action == DataChannelAction.UHD_DELETE) {
                // The label lists prefixes separated by '@', so "a@b" gives the prefixes a and b.
                // An empty label gives an empty list.
                List<String> prefixes = Arrays.asList(TextUtils.split(DataChannelAction.label(message), "@"));
                new PendingFileDeleter(UniversalSdk.instance.context, prefixes, null).execute();
            }
        }
    }

    /** Sends message to recipient on the data channel. */
    public void sendMessage(String recipient, String message) {
        // A refused send is only logged: there is no retry and the caller is not told.
        if (!rtcc.dataChannel().send(recipient, message.getBytes(StandardCharsets.UTF_8))) {
            UniversalSdk.TAG.warn("[%s] not sent to [%s]", message, recipient);
        }
    }

    /** Calls uid with createParams(); the scenario is aborted when the call cannot be placed. */
    public void startCall(String uid) {
        try {
            // On failure, call keeps its previous value and the scenario is aborted.
            call = rtcc.call().create(uid, createParams());
        } catch (RuntimeException e) {
            UniversalSdk.TAG.error("Call to [" + uid + "] failed", e);
            abort();
        }
    }

    public Call.Parameters createParams() {
        Call.Parameters parameters = new Call.Parameters();
        // Subclasses may override this to change the parameters; by default every call is a video
        // call.
        parameters.setVideo(true);
        return parameters;
    }

    /** An incoming call (RINGING) is accepted while this step runs. */
    public void handleCallStatus(Call call) {
        // Only the first incoming call is taken. While a call is stored, or for an outgoing call,
        // nothing happens.
        if (state == Step.State.ACTIVE && call.incoming && this.call == null) {
            this.call = call;
            call.accept();
        }
    }

    /**
     * A meeting-point request: a host calls the attendee that asked to join, an invited party calls
     * the meeting point.
     */
    public void handleRequest(MeetingPoint meetingPoint) {
        // Ignored when the step is not active or already has a call, so repeated requests place at
        // most one call.
        if (state == Step.State.ACTIVE && call == null) {
            startCall(meetingPoint.isHost ? meetingPoint.attendee : meetingPoint.mpid);
        }
    }
}
