/*
 * Declares members-injection entry points for the call activity, its video and screenshare views,
 * the image view and the call step. It adds one accessor that provides the ScenarioController.
 */
package universal.di;

import app.call.step.CallStep;
import app.scenario.ScenarioController;

import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerPlayerView;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.internal.view.ProgressivexImageView;

/**
 * Component of the call UI (implemented by SdkComponentImpl.UniversalComponentImpl, which nothing
 * builds).
 */
public interface UniversalComponent {

  void injectProducerWrapper(MyVideoProducerWrapper producerWrapper);

  void injectImageView(ProgressivexImageView imageView);

  void injectCallActivity(CallActivity callActivity);

  void injectCameraView(MyVideoProducerCameraView cameraView);

  /**
   * The only provision method; every other member injects fields into an object that was built
   * elsewhere.
   */
  ScenarioController scenarioController();

  void injectConsumerView(MyVideoConsumerView consumerView);

  void injectPlayerView(MyVideoProducerPlayerView playerView);

  void injectScreenshareView(MyScreenshareProducerWebView screenshareView);

  void injectSessionView(CallStep callStep);

  /**
   * An empty module class; each Settings_ factory takes it as its first argument but never reads
   * it.
   */
  final class UniversalModule {
  }
}
