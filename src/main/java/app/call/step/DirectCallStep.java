package app.call.step;

import android.util.Log;

import universal.di.UniversalSdk;
import app.core.payload.CallPayload;
import app.model.ArContext;

import java.util.Arrays;

import m.a.a.c0.e_2;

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
    // The request is "@DIRECT_REQUEST@" followed directly by the encoded payload, with no
    // separator between them.
    sendMessage(recipient, new StringBuilder("@DIRECT_REQUEST@")
        .append(new CallPayload(UniversalSdk.instance.appContext, context).encode())
        .toString());
  }

  @Override
  public void onDataChannelOutOfBandEvent(DataChannelOutOfBandEvent event) {

    byte[] data = event.d_4;
    // Only an exact byte-for-byte match with the accept marker counts. Accept needs no action
    // here; any payload that is neither marker is ignored.
    if (Arrays.equals(data, acceptMarker)) {
      return;
    }

    // A decline from the remote side aborts this step.
    if (Arrays.equals(data, declineMarker)) {
      e_2 logger = UniversalSdk.TAG;
      if (logger.d_4) {
        Log.i(logger.a_4, "Remote user declined direct call");
      }
      abort();
    }
  }

  @Override
  @m.a.a.a0.b
  public void onCallStatusEvent(StatusEvent event) {
    super.onCallStatusEvent(event);
    switch (event.b.ordinal()) {
      case 1:
        handleCallStatus(event.a_4);
        break;
    }
  }
}
