/*
 * Loads the reference named by a hash from the reference service, then sets up the room. create()
 * rejects an empty hash. A forward activation leaves the step pending, and the fetch itself starts
 * only when the scenario service connects. That request is kept so abort() can cancel it.
 * requestReference may first ask the server for a delay; joinMeeting builds the room from the
 * meeting JSON and moves to AfterReferenceStep.
 */
package app.call.step;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;

import universal.di.SdkComponent;
import universal.di.SdkComponentImpl;
import universal.di.UniversalSdk;
import app.util.Utils;
import app.api.ArServiceLocator;
import app.api.ArSaveKey;
import app.model.ArContext;
import app.model.ReferenceInfo;
import app.reference.DelayResponseCallback;
import app.reference.FetchReferenceCallback;
import app.reference.ReferenceManager;
import app.reference.ReferenceService;
import room.meeting.RoomMeeting;
import app.room.RoomFeature.LocaleLanguage;
import app.room.RoomFeature.Role;

import java.util.Locale;

public class FetchReferenceStep extends Step implements ReferenceManager.Listener {

  public final ReferenceInfo reference;
  /**
   * Set in onServiceConnected and cleared in onFetchCancelled. While it is null, abort() has
   * nothing to cancel.
   */
  public retrofit2.Call<String> pendingRequest;

  ///////////////////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////////////////

  public static Step create(ReferenceInfo reference) {
    // TextUtils.isEmpty catches both a null hash and "". Callers then get null instead of a step
    // and must handle that.
    if (TextUtils.isEmpty(reference.hash)) {
      UniversalSdk.TAG.error("[hash] must not be null");
      return null;
    }

    return new FetchReferenceStep(reference);
  }

  public FetchReferenceStep(ReferenceInfo reference) {
    this.reference = reference;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Callbacks
  ///////////////////////////////////////////////////////////////////////////

  public void onFetchCancelled() {
    // The request is cleared whatever the state, so a later abort() finds nothing to cancel.
    pendingRequest = null;
    // Only an active step is reset and sent back. Otherwise the cancellation just drops the stored
    // request.
    if (state != Step.State.ACTIVE) {
      return;
    }

    reset();
    back();

  }

  ///////////////////////////////////////////////////////////////////////////
  // Step
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public void onAttach(Scenario scenario) {
    UniversalSdk.register(this);
  }

  @Override
  public void onDetach() {
    UniversalSdk.unregister(this);
  }

  @Override
  public void abort() {
    // The request is cancelled only when one is stored and isCanceled() reports false.
    if (pendingRequest != null && !pendingRequest.isCanceled()) {
      pendingRequest.cancel();
    }
    super.abort();
  }

  @Override
  public void onActivate() {
    // When reached while moving backward, the step passes straight back and does not fetch again.
    if (!isForward()) {
      back();
      return;
    }
    // No request is made here. The step stays pending until the fetch started in
    // onServiceConnected finishes.
    setPending();
  }

  @Override
  public void onServiceConnected(ScenarioService service) {
    Log.d("FetchReferenceStep", "onServiceConnected() called with: service = [" + service + "]");
    ReferenceManager referenceManager = UniversalSdk.instance.referenceManager;
    // The fetch uses the language of the app's locale and the reference hash. The
    // request is kept so that abort() can cancel it.
    retrofit2.Call<String> request = ArServiceLocator.create(ReferenceService.class, reference.endpoint())
        .fetchReference(Utils.locale(referenceManager.context).getLanguage(), reference.hash);
    request.enqueue(new FetchReferenceCallback(referenceManager, this, reference));
    pendingRequest = request;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Helpers
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public String toString() {
    // Only the hash is shown.
    return "FetchReferenceStep{"
        + "hash='" + reference.hash + '\''
        + '}';
  }

  public final void requestReference(ArContext context) {
    // With a delay, the server is asked to apply it first. Success then joins the meeting and
    // failure goes back. Without a delay, the meeting is joined at once.
    if (context.referenceInfo.delay != null) {
      ReferenceManager referenceManager = UniversalSdk.instance.referenceManager;
      ReferenceManager.DelayCallback callback = new ReferenceManager.DelayCallback() {
        @Override
        public void onFailure() {
          back();
        }

        @Override
        public void onSuccess() {
          joinMeeting(context);
        }
      };
      ReferenceInfo info = context.referenceInfo;
      // The save key built from the hash names the reference for the delay request.
      referenceManager.service(context)
          .requestDelay(new ArSaveKey(info.hash), info.delay)
          .enqueue(new DelayResponseCallback(referenceManager, callback));
    } else {
      joinMeeting(context);
    }
  }

  public final void joinMeeting(ArContext context) {
    SdkComponent sdk = Utils.sdk();
    RoomMeeting meeting = new Gson().fromJson(context.meetingJson, RoomMeeting.class);
    Role role = translate(context.referenceInfo.role);
    // For example, language "fr" and country "FR" give "fr-FR". An empty country gives "fr-".
    LocaleLanguage language =
        new LocaleLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
    ((SdkComponentImpl) sdk).setupRoom(meeting, role, language);

    //Start next step
    Step next = AfterReferenceStep.create(context);
    // This is reached only after setupRoom returns, so the next step starts with the room already
    // set up.
    next(next);
  }

  /**
   * A null role makes the switch throw NullPointerException before any case is tried.
   */
  private Role translate(ArContext.Role role) {
    // Each role maps to the room role of the same name.
    switch (role) {

      case HOST:
        return Role.Host;
      case GUEST:
        return Role.Guest;
      case ATTENDEE:
        return Role.Attendee;
    }
    // Reached only for a role that has no case above.
    throw new IllegalStateException("Unexpected value: " + role);
  }
}
