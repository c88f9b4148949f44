/*
 * Dagger-style factory that turns a room's settings, role and language into a RoomFeature. Each
 * get reads the three providers, copies their values into a new RoomComponent.ComponentModule,
 * builds a RoomComponent and asks its feature provider for the feature. UseCaseComponentImpl wraps
 * this factory in DoubleCheck, so it runs once per room component.
 */
package universal.di;

import app.room.RoomComponent;
import app.room.RoomFeature;
import app.room.ComponentProvider;
import app.room.usecase.UseCaseSettings;

import dagger.internal.Factory;

import java.util.Objects;

import javax.inject.Provider;

public final class UseCaseProvider implements Factory<RoomFeature> {
  public final UseCaseComponent.UseCaseModule module;

  public final Provider<UseCaseSettings> useCaseSettingsProvider;

  public final Provider<RoomFeature.Role> roleProvider;

  public final Provider<RoomFeature.LocaleLanguage> localeProvider;

  public UseCaseProvider(
      UseCaseComponent.UseCaseModule module,
      Provider<UseCaseSettings> useCaseSettingsProvider,
      Provider<RoomFeature.Role> roleProvider,
      Provider<RoomFeature.LocaleLanguage> localeProvider) {
    this.module = module;
    this.useCaseSettingsProvider = useCaseSettingsProvider;
    this.roleProvider = roleProvider;
    this.localeProvider = localeProvider;
  }

  @Override
  public RoomFeature get() {
    UseCaseSettings useCaseSettings = useCaseSettingsProvider.get();
    RoomFeature.Role role = roleProvider.get();
    RoomFeature.LocaleLanguage localeLanguage = localeProvider.get();
    RoomComponent.ComponentModule builder = new RoomComponent.ComponentModule();
    builder.useCaseSettings = useCaseSettings;
    builder.role = role;
    builder.language = localeLanguage;
    // Falls back to new Dependencies when the builder carries none.
    if (builder.dependencies == null) {
      builder.dependencies = new ComponentProvider.Dependencies();
    }
    // Each call builds a new RoomComponent, so two direct calls to get produce separate graphs; a
    // null feature throws with the message below.
    RoomFeature feature = new RoomComponent(builder).featureProvider.get();
    Objects.requireNonNull(feature, "Cannot return null from a non-@Nullable @Provides method");
    return feature;
  }
}
