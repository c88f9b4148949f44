/*
 * Sends a direct call request to one recipient, made of a request marker followed by the encoded
 * call payload, then waits for the reply on the data channel. A decline reply aborts the step and
 * an accept reply is ignored. Call status events go to the base class first, and only RINGING is
 * then passed to handleCallStatus.
 */
package app.call.step;

import android.util.Log;

import universal.di.UniversalSdk;
import app.core.payload.CallPayload;
import app.model.ArContext;

import java.util.Arrays;


import net.rtccloud.sdk.event.call.StatusEvent;
import net.rtccloud.sdk.event.datachannel.DataChannelOutOfBandEvent;

public class DirectCallStep extends CallStep {

  public static final byte[] acceptMarker = "@DIRECT_ACCEPT@".getBytes();
  public static final byte[] declineMarker = "@DIRECT_DECLINE@".getBytes();

  public final String recipient;

  public DirectCallStep(ArContext context, String recipient) {
    super(context);
    this.recipient = recipient;
  }

  @Override
  public void execute() {
    Log.d("DirectCallStep", "execute() called");
    sendMessage(recipient, "@DIRECT_REQUEST@"
        + new CallPayload(UniversalSdk.instance.context, context).encode());
  }

  @Override
  public void onDataChannelOutOfBandEvent(DataChannelOutOfBandEvent event) {

    // Arrays.equals compares byte by byte, so the data must match a marker exactly. Any other data
    // fails both checks and is ignored.
    byte[] data = event.data;
    if (Arrays.equals(data, acceptMarker)) {
      return;
    }

    if (Arrays.equals(data, declineMarker)) {
      UniversalSdk.TAG.info("Remote user declined direct call");
      abort();
    }
  }

  @Override
  @media.sdk.core.bus.Subscribe
  public void onCallStatusEvent(StatusEvent event) {
    // The base handler sees every status before the RINGING filter below.
    super.onCallStatusEvent(event);
    switch (event.status) {
      case RINGING:
        handleCallStatus(event.call);
        break;
    }
  }
}
