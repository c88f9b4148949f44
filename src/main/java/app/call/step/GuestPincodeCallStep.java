package app.call.step;

import android.text.TextUtils;
import android.util.Log;

import com.lanmezo.universal.guest.Calls;
import com.lanmezo.universal.scenario.Step;

import universal.di.UniversalSdk;
import app.util.Utils;
import app.api.CallKey;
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
        new StringBuilder("SIPOK@@")
            .append(new CallPayload(UniversalSdk.instance.context, context).encode())
            .toString());

    // report the call as connected, with its pincode and suffix
    ReferenceManager consentStore = UniversalSdk.instance.consentStore;
    ArContext context = this.context;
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
    ReferenceService service = consentStore.service(context);
    ReferenceInfo info = context.referenceInfo;
    String hash = info.hash;
    CallKey key = new CallKey(hash);
    // The call is saved as CONNECTED under the reference hash, with the pincode and suffix from
    // the reference.
    Calls.Builder builder = new Calls.Builder();
    builder.state = Calls.State.CONNECTED;
    builder.pincode = info.pincode;
    builder.suffix = info.suffix;
    service.saveCall(key, Utils.toJsonBody(new Calls(builder)))
        .enqueue(new CallResponseCallback(consentStore, callback));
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
      // Only the request type with ordinal 0 is handled.
      switch (event.request.ordinal()) {
        case 0:
          handleRequest(event.meetingPoint);
          break;
      }
    }
  }

  @Override
  @media.sdk.core.bus.Subscribe
  public void onCallStatusEvent(StatusEvent event) {
    super.onCallStatusEvent(event);
    // Only the status with ordinal 1 is forwarded, the same as in DirectCallStep.
    switch (event.status.ordinal()) {
      case 1:
        handleCallStatus(event.call);
        break;
    }
  }
}
