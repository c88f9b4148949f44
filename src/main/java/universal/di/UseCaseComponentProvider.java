/*
 * Builds and caches one UseCaseComponent per provider from room settings, role and language, then
 * serves that room's RoomFeature through it. The first getUseCaseComponent call fixes the
 * arguments. Later calls return the cached component and ignore their arguments, which is why
 * SdkComponentImpl creates a new provider for each room.
 */
package universal.di;

import app.room.RoomFeature;
import app.room.usecase.UseCaseSettings;

/**
 * Reusable helper class for provide secondary components
 */
public final class UseCaseComponentProvider implements SdkBootstrap {

  public UniversalComponent universalComponent;
  public UseCaseComponent useCaseComponent;
  public final SdkComponent sdkComponent;

  public UseCaseComponentProvider(SdkComponent sdkComponent) {
    this.sdkComponent = sdkComponent;
  }

  public UseCaseComponent getUseCaseComponent(UseCaseSettings useCaseSettings,
      RoomFeature.Role role, RoomFeature.LocaleLanguage localeLanguage) {
    UseCaseComponent component = useCaseComponent;
    if (component == null) {
      // The cast requires the SdkComponentImpl instance, because the builder and the component are
      // inner classes that need it as their enclosing instance.
      SdkComponentImpl sdkComponentImpl = (SdkComponentImpl) sdkComponent;
      SdkComponentImpl.UseCaseBuilder builder = sdkComponentImpl.new UseCaseBuilder();
      builder.useCaseSettings = useCaseSettings;
      builder.role = role;
      builder.localeLanguage = localeLanguage;
      if (builder.module == null) {
        builder.module = new UseCaseComponent.UseCaseModule();
      }
      component = useCaseComponent = sdkComponentImpl.new UseCaseComponentImpl(builder);
    }
    return component;
  }

  /** The room's feature; setupRoom() must have built the component first. */
  public RoomFeature get() {
    return ((SdkComponentImpl.UseCaseComponentImpl) useCaseComponent).get();
  }
}
