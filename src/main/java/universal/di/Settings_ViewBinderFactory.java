/*
 * A Dagger factory that ignores its module and its ScenarioController and ReferenceInfo providers.
 * Every get() returns a new, empty ViewBinder that depends on neither the scenario nor the
 * reference.
 */
package universal.di;

import app.scenario.ScenarioController;

import dagger.internal.Factory;

import javax.inject.Provider;

import universal.di.fullscreen.ViewBinder;
import universal.di.reference.ReferenceInfo;

/** Used only by UniversalComponentImpl, which nothing builds. */
public final class Settings_ViewBinderFactory implements Factory<ViewBinder> {

  public Settings_ViewBinderFactory(UniversalComponent.UniversalModule module,
      Provider<ScenarioController> scenarioController, Provider<ReferenceInfo> referenceInfo) {
  }

  @Override
  public ViewBinder get() {
    return new ViewBinder();
  }
}
