/*
 * A Dagger factory whose constructor ignores its module and component provider. Each get() returns
 * a new, empty ActivityBinder.
 */
package universal.di;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Used only by UniversalComponentImpl, which nothing builds. */
public final class Settings_ActivityBinderFactory implements Factory<ActivityBinder> {

  public Settings_ActivityBinderFactory(UniversalComponent.UniversalModule module,
      Provider<UniversalComponent> component) {
  }

  @Override
  public ActivityBinder get() {
    return new ActivityBinder();
  }
}
