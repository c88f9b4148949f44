/*
 * A Dagger factory whose constructor ignores the module and the ScenarioController provider. Its
 * get() always returns null, so no ViewGroup is ever supplied.
 */
package universal.di;

import android.view.ViewGroup;

import app.scenario.ScenarioController;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Used only by UniversalComponentImpl, which nothing builds. */
public final class Settings_AnnotationsContainerFactory implements Factory<ViewGroup> {

  public Settings_AnnotationsContainerFactory(UniversalComponent.UniversalModule module,
      Provider<ScenarioController> scenarioController) {
  }

  @Override
  public ViewGroup get() {
    return null;
  }
}
