/*
 * Decides whether a display name must be asked for before the scenario continues, and if so asks
 * for it over the SDK event bus. create() returns either this step or goes straight to
 * AfterDisplayNameStep. Once attached, the step is registered on the bus. On activation it goes
 * pending and posts a request, then moves on when any result event arrives.
 */
package app.call.step;

import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.displayname.DisplayNameResultEvent;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import universal.di.SdkComponentImpl;
import universal.di.UniversalSdk;
import app.util.Utils;
import app.holder.Wrapper;
import app.model.ArContext;
import app.model.ReferenceInfo;
import app.room.RoomFeature;

import net.rtccloud.sdk.Rtcc;

public class DisplayNameStep extends Step implements Step.ContextProvider {

  public final ArContext context;
  public final Wrapper displayName;

  public static Step create(ArContext context) {
    RoomFeature component = ((SdkComponentImpl) Utils.sdk()).useCaseComponentProvider.get();
    final boolean noGuestNeeded;
    {
      final ReferenceInfo info = context.referenceInfo;
      // For example, a primary reference with no secondary gives true, so the step is built even
      // for a non-host.
      noGuestNeeded = info.primary != null && info.secondary == null;
    }
    if (noGuestNeeded || component.isHostRole()) {
      // The wrapper starts with an empty name. It carries the current language only for the host
      // role, and null otherwise.
      return new DisplayNameStep(context, new Wrapper("", component.isHostRole()
          ? component.currentLanguage() : null));
    }

    return AfterDisplayNameStep.create(context);
  }

  public DisplayNameStep(ArContext context, Wrapper displayName) {
    this.context = context;
    this.displayName = displayName;
  }

  @Override
  public ArContext getContext() {
    return context;
  }

  @Override
  public void onAttach(Scenario scenario) {
    // Registering is what delivers DisplayNameResultEvent to this step; onDetach removes it again.
    UniversalSdk.register(this);
  }

  @Override
  public void onDetach() {
    UniversalSdk.unregister(this);
  }

  @media.sdk.core.bus.Subscribe
  public void onDisplayNameResultEvent(DisplayNameResultEvent event) {
    // The event's contents are not read. Receiving it is enough to advance.
    next(AfterDisplayNameStep.create(context));
  }

  @Override
  public void onActivate() {
    // The step is marked pending before the request is posted, so it is pending by the time a
    // result can arrive.
    setPending();
    Rtcc.instance().bus().post(new DisplayNameRequestEvent(displayName));
  }
}
