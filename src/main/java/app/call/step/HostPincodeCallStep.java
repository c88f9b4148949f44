package app.call.step;

import android.util.Log;

import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;

import universal.di.UniversalSdk;
import app.agent.AgentCallback;
import app.agent.AgentManager;
import app.agent.DeletePincodeCallback;
import app.model.ArContext;

import java.util.Objects;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.event.call.StatusEvent;
import net.rtccloud.sdk.event.meetingpoint.ErrorEvent;
import net.rtccloud.sdk.event.meetingpoint.RequestEvent;

public class HostPincodeCallStep extends CallStep {

  public final Code code;
  public final String pincode;

  public HostPincodeCallStep(ArContext context, Code code, String pincode) {
    super(context);
    this.pincode = pincode;
    this.code = code;
  }

  @Override
  public void execute() {
    Log.d("HostPincodeCallStep", "execute() called");
    // With recording configured, the call goes through a meeting point for the code's mpi instead
    // of starting directly with the pincode.
    if (context.config.attributes.recording != null) {
      rtcc.meetingPoint().asHost(code.mpi).host();
    } else {
      startCall(pincode);
    }
  }


  @Override
  @media.sdk.core.bus.Subscribe
  public void onCallStatusEvent(StatusEvent event) {
    super.onCallStatusEvent(event);
    switch (event.status) {
      case ACTIVE:
        // On ACTIVE, the code is deleted on the server when pincodeDeletedAuto
        // is set. With no current agent nothing is deleted, and the callback is empty, so the
        // outcome is ignored.
        if (context.config.attributes.pincodeDeletedAuto) {
          AgentManager agentManager = UniversalSdk.instance.agentManager;
          AgentCallback callback = new AgentCallback() {};
          Objects.requireNonNull(code, "[code] must not be null");
          Agent agent = agentManager.getAgent();
          if (agent == null) {
            break;
          }
          agentManager.createApi(agent)
              .deletePincode(agentManager.authorizationKey(), code.value)
              .enqueue(new DeletePincodeCallback(agentManager, agent, code, callback));
        }
        break;
    }
  }

  @media.sdk.core.bus.Subscribe
  public void onMeetingPointErrorEvent(ErrorEvent event) {
    // This step acts only when event.meetingPoint.isHost is true, the opposite of GuestPincodeCallStep.
    if (event.meetingPoint.isHost) {
      UniversalSdk.TAG.error(event.message);
      abort();
    }
  }

  @media.sdk.core.bus.Subscribe
  public void onMeetingPointRequestEvent(RequestEvent event) {
    if (event.meetingPoint.isHost) {
      UniversalSdk.TAG.info(event.toString());
      String requestValue = event.value;

      switch (event.request) {
        case JOIN:
          // A JOIN request is handled only when it carries a value. That value is passed
          // to the meeting point before handleRequest.
          if (requestValue != null) {
            event.meetingPoint.setAttendee(requestValue);
            handleRequest(event.meetingPoint);
          }
          break;
      }
    }
  }

  @media.sdk.core.bus.Subscribe
  public void onMeetingPointStatusEvent(net.rtccloud.sdk.event.meetingpoint.StatusEvent event) {
    if (event.meetingPoint.isHost) {
      switch (event.status) {
        // On HOSTED, a LIST request is sent, but only under the same three
        // checks that execute() uses for HOST.
        case HOSTED: {
          event.meetingPoint.list();
          break;
        }
      }
    }
  }

  @Override
  public Call.Parameters createParams() {
    Call.Parameters callParams = super.createParams();
    // Adds "uid.type" = 1 on top of the parameters from the superclass.
    callParams.bundle.putInt("uid.type", 1);
    return callParams;
  }
}
