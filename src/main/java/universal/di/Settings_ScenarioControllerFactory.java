/*
 * A Dagger factory for ScenarioController that keeps none of its arguments. The module and the
 * eight providers are accepted and dropped: context, scheduler, API service, and the scenario
 * factory, repository, store, handler and manager. Each get() returns a fresh ScenarioController
 * from its no-argument constructor, so no two callers share one.
 */
package universal.di;

import android.content.Context;

import app.api.ApiService;
import app.scenario.ScenarioController;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

/** Used only by UniversalComponentImpl, which nothing builds. */
public final class Settings_ScenarioControllerFactory implements Factory<ScenarioController> {

  public Settings_ScenarioControllerFactory(UniversalComponent.UniversalModule module,
      Provider<Context> context, Provider<Scheduler> scheduler, Provider<ApiService> apiService,
      Provider<ScenarioController.ScenarioFactory> scenarioFactory,
      Provider<ScenarioController.ScenarioRepository> scenarioRepository,
      Provider<ScenarioController.SessionStore> sessionStore,
      Provider<ScenarioController.ScenarioHandler> scenarioHandler,
      Provider<ScenarioController.ScenarioManager> scenarioManager) {
  }

  @Override
  public ScenarioController get() {
    return new ScenarioController();
  }
}
