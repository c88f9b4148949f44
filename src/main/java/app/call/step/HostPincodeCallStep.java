package app.call.step;

import android.util.Log;

import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;

import universal.di.UniversalSdk;
import app.agent.AgentCallback;
import app.agent.AgentManager;
import app.agent.DeletePincodeCallback;
import app.model.ArContext;
import m.a.a.c0.e_2;

import java.util.Objects;

import net.rtccloud.sdk.Call;
import net.rtccloud.sdk.MeetingPoint;
import net.rtccloud.sdk.MeetingPoint$c$a;
import net.rtccloud.sdk.Rtcc;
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
      String mpi = code.mpi;
      m.a.a.m_2 meetingPoints = rtcc.meetingPoint();
      Objects.requireNonNull(meetingPoints);
      e_2 meetingPointsLog = m.a.a.m_2.c_3;
      if (meetingPointsLog.c) {
        meetingPointsLog.b("asHost(%s)", mpi);
      }
      // mpi must be non-null and match the MPID format. Either failure throws before any meeting
      // point is used.
      if (mpi == null) {
        throw e.a.a.a.v0.m.k1.c.j0("[mpid] must not be null");
      }
      m.a.a.c0.d_2 mpidFormat = m.a.a.c0.d_2.MPID;
      if (!mpidFormat.e(mpi)) {
        throw e.a.a.a.v0.m.k1.c.i0(String.format("[mpid] must be [%s] but is [%s]", mpidFormat, mpi));
      }
      MeetingPoint point = meetingPoints.b(mpi, true);
      e_2 pointLog = MeetingPoint.g;
      if (pointLog.c) {
        Log.d(pointLog.a_4, "host()");
      }
      // The HOST request is sent only when all three checks pass. Otherwise execute() returns
      // without sending anything.
      if (e.a.a.a.v0.m.k1.c.E(pointLog, point.a_4, Rtcc.Status.CONNECTED)
          && e.a.a.a.v0.m.k1.c.A(pointLog, point)
          && e.a.a.a.v0.m.k1.c.B(pointLog, point, MeetingPoint.d_2.HOSTED, MeetingPoint.d_2.CREATED)) {
        MeetingPoint.c sender = point.f;
        ((MeetingPoint$c$a) sender).a(point.b_4, MeetingPoint.a.HOST);
      }
    } else {
      startCall(pincode);
    }
  }


  @Override
  @m.a.a.a0.b
  public void onCallStatusEvent(StatusEvent event) {
    super.onCallStatusEvent(event);
    switch (event.b.ordinal()) {
      case 4:
        // On the status with ordinal 4, the code is deleted on the server when pincodeDeletedAuto
        // is set. With no current agent nothing is deleted, and the callback is empty, so the
        // outcome is ignored.
        if (context.config.attributes.pincodeDeletedAuto) {
          AgentManager preferences = UniversalSdk.instance.preferences;
          Code code = this.code;
          AgentCallback callback = new AgentCallback() {};
          Objects.requireNonNull(preferences);
          Objects.requireNonNull(code, "[code] must not be null");
          Agent agent = preferences.currentAgent();
          if (agent == null) {
            break;
          }
          preferences.service(agent)
              .deleteCode(preferences.authorization(), code.value)
              .d0(new DeletePincodeCallback(preferences, agent, code, callback));
        }
        break;
    }
  }

  @m.a.a.a0.b
  public void onMeetingPointErrorEvent(ErrorEvent event) {
    // This step acts only when event.a_4.e_4 is true, the opposite of GuestPincodeCallStep.
    if (event.a_4.e_4) {
      UniversalSdk.TAG.c(event.c);
      abort();
    }
  }

  @m.a.a.a0.b
  public void onMeetingPointRequestEvent(RequestEvent event) {
    if (event.a_4.e_4) {
      UniversalSdk.TAG.a(event.toString());
      String requestValue = event.c;

      switch (event.b.ordinal()) {
        case 3:
          // A request with ordinal 3 is handled only when it carries a value. That value is passed
          // to the meeting point before handleRequest.
          if (requestValue != null) {
            event.a_4.a(requestValue);
            handleRequest(event.a_4);
          }
          break;
      }
    }
  }

  @m.a.a.a0.b
  public void onMeetingPointStatusEvent(net.rtccloud.sdk.event.meetingpoint.StatusEvent event) {
    if (event.a_4.e_4) {
      switch (event.b.ordinal()) {
        // On the status with ordinal 2, a LIST request is sent, but only under the same three
        // checks that execute() uses for HOST.
        case 2: {
          MeetingPoint point = event.a_4;
          Objects.requireNonNull(point);
          e_2 pointLog = MeetingPoint.g;
          if (pointLog.c) {
            Log.d(pointLog.a_4, "list()");
          }
          if (!e.a.a.a.v0.m.k1.c.E(pointLog, point.a_4, Rtcc.Status.CONNECTED)
              || !e.a.a.a.v0.m.k1.c.A(pointLog, point)
              || !e.a.a.a.v0.m.k1.c.B(pointLog, point, MeetingPoint.d_2.HOSTED, MeetingPoint.d_2.CREATED)) {
            break;
          }
          MeetingPoint.c sender = point.f;
          ((MeetingPoint$c$a) sender).a(point.b_4, MeetingPoint.a.LIST);
          break;
        }
      }
    }
  }

  @Override
  public Call.d_2 createParams() {
    Call.d_2 callParams = super.createParams();
    // Adds "uid.type" = 1 on top of the parameters from the superclass.
    callParams.a_4.putInt("uid.type", 1);
    return callParams;
  }
}
