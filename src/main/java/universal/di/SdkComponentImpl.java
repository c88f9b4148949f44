/*
 * Dagger-style component graph. The root holds DoubleCheck-cached providers for the Context, the
 * main scheduler and the ApiService, all fed from the AndroidModule inside AppModule. The inner
 * UseCaseComponentImpl builds one RoomFeature per room from settings, role and language.
 * UniversalComponentImpl wires the ScenarioController and the view helpers derived from it, and
 * injects them into views, the call activity and the call step. The builders are plain field
 * holders that the caller fills before passing them to a component constructor. The inner classes
 * are non-static, so each sub-component reaches the root's providers through
 * SdkComponentImpl.this.
 */
package universal.di;

import android.content.Context;
import android.view.ViewGroup;

import app.api.ApiService;
import app.room.RoomFeature;
import app.room.usecase.UseCaseSettings;
import app.scenario.ScenarioController;

import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerPlayerView;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.internal.view.ProgressivexImageView;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

import room.meeting.RoomMeeting;

import universal.di.fullscreen.ViewBinder;
import universal.di.reference.ReferenceInfo;
import app.call.step.CallStep;

public final class SdkComponentImpl implements SdkComponent {
  /**
   * These are DoubleCheck wrappers: the first get builds the value, and every later get returns
   * that cached object.
   */
  public Provider<Context> context;
  public Provider<Scheduler> mainScheduler;
  public Provider<ApiService> apiService;
  /** The room's component provider; setupRoom replaces it for each room. */
  public UseCaseComponentProvider useCaseComponentProvider = new UseCaseComponentProvider(this);

  /**
   * All three factories share the one AndroidModule from builder.context. None of them runs here,
   * because DoubleCheck defers each build to the first get.
   */
  public SdkComponentImpl(AppModule builder) {
    this.context = DoubleCheck.provider(new ContextProvider(builder.context));
    this.mainScheduler = DoubleCheck.provider(new MainSchedulerProvider(builder.context));
    this.apiService = DoubleCheck.provider(new ApiServiceProvider(builder.context));
  }

  /**
   * Builds the room of a meeting (the meeting is its use-case settings). A new provider each time:
   * a provider keeps its first component, which would give a later room the first one's settings.
   */
  public void setupRoom(RoomMeeting meeting, RoomFeature.Role role, RoomFeature.LocaleLanguage language) {
    UseCaseComponentProvider provider = new UseCaseComponentProvider(this);
    provider.getUseCaseComponent(meeting, role, language);
    // The new provider is assigned only after its component is built. This keeps the field from
    // holding a provider with a null component, which that provider's get would cast and
    // dereference.
    useCaseComponentProvider = provider;
  }

  public final class UseCaseComponentImpl implements UseCaseComponent {
    public Provider<UseCaseSettings> useCaseSettings;

    public Provider<RoomFeature.Role> useCaseRole;

    public Provider<RoomFeature.LocaleLanguage> localeLanguage;

    public Provider<RoomFeature> roomFeature;

    /**
     * Each input is wrapped by InstanceFactory.create, which rejects null and returns the
     * builder's object as is. The RoomFeature is built by UseCaseProvider on the first get and
     * then cached by DoubleCheck, so one component yields one RoomFeature for its lifetime.
     */
    public UseCaseComponentImpl(UseCaseBuilder builder) {
      this.useCaseSettings = InstanceFactory.create(builder.useCaseSettings);
      this.useCaseRole = InstanceFactory.create(builder.role);
      this.localeLanguage = InstanceFactory.create(builder.localeLanguage);
      this.roomFeature =
          DoubleCheck.provider(
              new UseCaseProvider(
                  builder.module, useCaseSettings, useCaseRole, localeLanguage));
    }

    /**
     * Delegates to the cached roomFeature; only the first call runs UseCaseProvider.get.
     */
    public RoomFeature get() {
      return roomFeature.get();
    }
  }

  /**
   * Plain holder that UseCaseComponentProvider fills field by field; module stays null until that
   * caller supplies a default.
   */
  public final class UseCaseBuilder {
    public UseCaseComponent.UseCaseModule module;

    public UseCaseSettings useCaseSettings;

    public RoomFeature.Role role;

    public RoomFeature.LocaleLanguage localeLanguage;

    public UseCaseBuilder() {
    }
  }

  /**
   * Sub-component for the call UI. The ScenarioController is built from the root's providers plus
   * five scenario collaborators. The ViewBinder and annotations container are built from the
   * controller, and the ActivityBinder from this component itself.
   */
  public final class UniversalComponentImpl implements UniversalComponent {
    public Provider<ScenarioController.ScenarioFactory> scenarioFactory;

    public Provider<ScenarioController.ScenarioRepository> scenarioRepository;

    public Provider<ScenarioController.SessionStore> sessionStore;

    public Provider<ScenarioController.ScenarioHandler> scenarioHandler;

    public Provider<ScenarioController.ScenarioManager> scenarioManager;

    public Provider<ScenarioController> scenarioController;

    public Provider<ReferenceInfo> referenceInfo;

    public Provider<ViewBinder> viewBinder;

    public Provider<ViewGroup> annotationsContainer;

    public Provider<UniversalComponent> self;

    public Provider<ActivityBinder> activityBinder;

    public UniversalComponentImpl(UniversalBuilder builder) {
      // The five scenario collaborators and referenceInfo are passed in ready-made through
      // InstanceFactory; only the four Settings_ factories below create new objects.
      this.scenarioFactory = InstanceFactory.create(builder.scenarioFactory);
      this.scenarioRepository = InstanceFactory.create(builder.scenarioRepository);
      this.sessionStore = InstanceFactory.create(builder.sessionStore);
      this.scenarioHandler = InstanceFactory.create(builder.scenarioHandler);
      this.scenarioManager = InstanceFactory.create(builder.scenarioManager);
      // The root's context, main scheduler and ApiService are handed over as providers rather than
      // values, alongside the five collaborator providers.
      this.scenarioController =
          DoubleCheck.provider(
              new Settings_ScenarioControllerFactory(
                  builder.module,
                  SdkComponentImpl.this.context,
                  SdkComponentImpl.this.mainScheduler,
                  SdkComponentImpl.this.apiService,
                  scenarioFactory,
                  scenarioRepository,
                  sessionStore,
                  scenarioHandler,
                  scenarioManager));
      this.referenceInfo = InstanceFactory.create(builder.referenceInfo);
      // The ViewBinder and the annotations container both take the scenarioController provider, so
      // they share the one cached controller that scenarioController() returns.
      this.viewBinder =
          DoubleCheck.provider(
              new Settings_ViewBinderFactory(
                  builder.module, scenarioController, referenceInfo));
      this.annotationsContainer =
          DoubleCheck.provider(
              new Settings_AnnotationsContainerFactory(builder.module, scenarioController));
      // Exposes this component as a Provider for the ActivityBinder factory. The constructor is
      // still running at this point, but the Provider only hands out the reference, and
      // activityBinder itself is built on its first get.
      this.self = InstanceFactory.create(this);
      this.activityBinder =
          DoubleCheck.provider(new Settings_ActivityBinderFactory(builder.module, self));
    }

    /**
     * Each inject method writes cached objects straight into the target's public fields; calling
     * one twice assigns the same instances again.
     */
    @Override
    public void injectProducerWrapper(MyVideoProducerWrapper producerWrapper) {
      producerWrapper.advancedAnnotationsWrapper = viewBinder.get();
    }

    @Override
    public void injectImageView(ProgressivexImageView imageView) {
      imageView.advancedAnnotationsWrapper = viewBinder.get();
      imageView.advancedAnnotationsContainer = annotationsContainer.get();
    }

    /**
     * CallActivity gets the annotations container as its content wrapper, the ViewBinder as its
     * screen dimmer and the ActivityBinder as its back handler. The first call builds any of these
     * three that are not yet cached.
     */
    @Override
    public void injectCallActivity(CallActivity callActivity) {
      callActivity.contentWrapper = annotationsContainer.get();
      callActivity.screenDimmer = viewBinder.get();
      callActivity.backHandler = activityBinder.get();
    }

    @Override
    public void injectCameraView(MyVideoProducerCameraView cameraView) {
      cameraView.advancedAnnotationsWrapper = viewBinder.get();
      cameraView.advancedAnnotationsContainer = annotationsContainer.get();
    }

    /**
     * Returns the same cached controller that injectSessionView hands to CallStep.
     */
    @Override
    public ScenarioController scenarioController() {
      return this.scenarioController.get();
    }

    @Override
    public void injectConsumerView(MyVideoConsumerView consumerView) {
      consumerView.advancedAnnotationsWrapper = viewBinder.get();
    }

    @Override
    public void injectPlayerView(MyVideoProducerPlayerView playerView) {
      playerView.advancedAnnotationsWrapper = viewBinder.get();
    }

    @Override
    public void injectScreenshareView(MyScreenshareProducerWebView screenshareView) {
      screenshareView.advancedAnnotationsWrapper = viewBinder.get();
    }

    @Override
    public void injectSessionView(CallStep callStep) {
      callStep.scenarioController = scenarioController.get();
    }
  }

  /**
   * Field holder that the caller fills before constructing UniversalComponentImpl. Its six
   * collaborator fields go to InstanceFactory.create, which rejects null, so each of them must be
   * set.
   */
  public final class UniversalBuilder {
    public UniversalComponent.UniversalModule module;

    public ScenarioController.ScenarioRepository scenarioRepository;

    public ScenarioController.ScenarioFactory scenarioFactory;

    public ScenarioController.SessionStore sessionStore;

    public ScenarioController.ScenarioHandler scenarioHandler;

    public ScenarioController.ScenarioManager scenarioManager;

    public ReferenceInfo referenceInfo;

    public UniversalBuilder() {
    }
  }

  /**
   * Static, so it can be created without an SdkComponentImpl. Its context field is read by the
   * root constructor, so it must be set first.
   */
  public static final class AppModule {
    public AndroidModule context;

    public AppModule() {
    }
  }
}
