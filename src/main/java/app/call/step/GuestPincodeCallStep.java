package app.call.step;

import android.text.TextUtils;
import android.util.Log;

import com.lanmezo.universal.guest.Calls;
import com.lanmezo.universal.scenario.Step;

import universal.di.UniversalSdk;
import app.util.Utils;
import app.api.ArSaveKey;
import app.core.payload.CallPayload;
import app.model.ArContext;
import app.model.ReferenceInfo;
import app.reference.CallResponseCallback;
import app.reference.ReferenceManager;
import app.reference.ReferenceService;

import net.rtccloud.sdk.event.call.StatusEvent;
import net.rtccloud.sdk.event.meetingpoint.ErrorEvent;
import net.rtccloud.sdk.event.meetingpoint.RequestEvent;

public class GuestPincodeCallStep extends CallStep {

  public final String recipient;

  public GuestPincodeCallStep(ArContext context, String recipient) {
    super(context);
    this.recipient = recipient;
  }

  @Override
  public void execute() {
    Log.d("GuestPincodeCallStep", "execute() called");
    // A null or empty recipient in referenceInfo falls back to the recipient the step was built
    // with, then to the literal "recipient". The message is "SIPOK@@" followed directly by the
    // payload.
    sendMessage(
        !TextUtils.isEmpty(context.referenceInfo.recipient) ? context.referenceInfo.recipient
            : TextUtils.isEmpty(recipient) ? "recipient" : recipient,
        "SIPOK@@" + new CallPayload(UniversalSdk.instance.context, context).encode());

    // report the call as connected, with its pincode and suffix
    ReferenceManager referenceManager = UniversalSdk.instance.referenceManager;
    // A failed save aborts the step only while it is still ACTIVE.
    ReferenceManager.CallCallback callback = new ReferenceManager.CallCallback() {
      @Override
      public void onFailure() {
        if (state != Step.State.ACTIVE) {
          return;
        }
        abort();
      }
    };
    ReferenceService service = referenceManager.service(context);
    ReferenceInfo info = context.referenceInfo;
    // The call is saved as CONNECTED under the reference hash, with the pincode and suffix from
    // the reference.
    Calls.Builder builder = new Calls.Builder();
    builder.state = Calls.State.CONNECTED;
    builder.pincode = info.pincode;
    builder.suffix = info.suffix;
    service.saveCall(new ArSaveKey(info.hash), Utils.toJsonBody(new Calls(builder)))
        .enqueue(new CallResponseCallback(referenceManager, callback));
  }

  @media.sdk.core.bus.Subscribe
  public void onMeetingPointErrorEvent(ErrorEvent event) {
    // This step acts only when event.meetingPoint.isHost is false. HostPincodeCallStep uses the opposite
    // check.
    if (!event.meetingPoint.isHost) {
      UniversalSdk.TAG.error(event.message);
      abort();
    }
  }

  @media.sdk.core.bus.Subscribe
  public void onMeetingPointRequestEvent(RequestEvent event) {
    if (!event.meetingPoint.isHost) {
      UniversalSdk.TAG.info(event.toString());
      // Only INVITE requests are handled.
      switch (event.request) {
        case INVITE:
          handleRequest(event.meetingPoint);
          break;
      }
    }
  }

  @Override
  @media.sdk.core.bus.Subscribe
  public void onCallStatusEvent(StatusEvent event) {
    super.onCallStatusEvent(event);
    // Only RINGING is forwarded, the same as in DirectCallStep.
    switch (event.status) {
      case RINGING:
        handleCallStatus(event.call);
        break;
    }
  }
}
