/*
 * Produces StoryPostViewModel objects from ten dependencies: use cases for podcast lookup and Plus
 * trial downloads, user preferences, an image loader, a player manager, an audio repository, an
 * analytics tracker, a PlaySourceUpdate, an IxriDorBuilder and an Android Context. The constructor
 * only stores one provider per dependency, and nothing is resolved until get(). get() pulls one
 * value from each provider and hands all ten to newInstance. newInstance builds the view model
 * directly, so callers that already hold the values can skip the providers.
 */
package app.stories.viewmodel;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.audio.repository2.AudioRepository;
import app.audio.usecase.PlusTrialDownloadsUseCase;
import app.teltalor.IxriDorBuilder;
import app.di.factory.PlaySourceUpdate;
import app.playback3.PlayerManager;
import app.usecase2.PodcastByIdUseCase;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import imageloader.ImageLoader;

import javax.inject.Provider;

public final class ControllerFactory implements Factory {
  /**
   * There is one provider per constructor argument of StoryPostViewModel; the fields are final and
   * set once in the constructor.
   */
  private final Provider<PodcastByIdUseCase> podcastByIdUseCase;

  private final Provider<UserPreferences> userPreferences;

  private final Provider<ImageLoader> imageLoader;

  private final Provider<PlayerManager> playerManager;

  private final Provider<PlusTrialDownloadsUseCase> plusTrialDownloadsUseCase;

  private final Provider<AudioRepository> audioRepository;

  private final Provider<AnalyticsTracker> analyticsTracker;

  private final Provider<PlaySourceUpdate> playSourceUpdate;

  private final Provider<IxriDorBuilder> ixriDorBuilder;

  private final Provider<Context> context;

  /**
   * Stores the providers without calling them, so building the factory creates none of the
   * dependencies.
   */
  public ControllerFactory(Provider<PodcastByIdUseCase> podcastByIdUseCase,
      Provider<UserPreferences> userPreferences, Provider<ImageLoader> imageLoader,
      Provider<PlayerManager> playerManager,
      Provider<PlusTrialDownloadsUseCase> plusTrialDownloadsUseCase,
      Provider<AudioRepository> audioRepository, Provider<AnalyticsTracker> analyticsTracker,
      Provider<PlaySourceUpdate> playSourceUpdate,
      Provider<IxriDorBuilder> ixriDorBuilder,
      Provider<Context> context) {
    this.podcastByIdUseCase = podcastByIdUseCase;
    this.userPreferences = userPreferences;
    this.imageLoader = imageLoader;
    this.playerManager = playerManager;
    this.plusTrialDownloadsUseCase = plusTrialDownloadsUseCase;
    this.audioRepository = audioRepository;
    this.analyticsTracker = analyticsTracker;
    this.playSourceUpdate = playSourceUpdate;
    this.ixriDorBuilder = ixriDorBuilder;
    this.context = context;
  }

  /**
   * Same as calling the constructor; the argument order matches it and the order of the calls in
   * get().
   */
  public static ControllerFactory create(Provider<PodcastByIdUseCase> podcastByIdUseCase,
      Provider<UserPreferences> userPreferences, Provider<ImageLoader> imageLoader,
      Provider<PlayerManager> playerManager,
      Provider<PlusTrialDownloadsUseCase> plusTrialDownloadsUseCase,
      Provider<AudioRepository> audioRepository, Provider<AnalyticsTracker> analyticsTracker,
      Provider<PlaySourceUpdate> playSourceUpdate,
      Provider<IxriDorBuilder> ixriDorBuilder,
      Provider<Context> context) {
    return new ControllerFactory(podcastByIdUseCase, userPreferences, imageLoader, playerManager,
        plusTrialDownloadsUseCase, audioRepository, analyticsTracker, playSourceUpdate, ixriDorBuilder, context);
  }

  /**
   * Builds a StoryPostViewModel straight from resolved values; the parameter order follows the
   * view model constructor, and get() passes values in this same order.
   */
  public static StoryPostViewModel newInstance(PodcastByIdUseCase podcastByIdUseCase,
      UserPreferences userPreferences, ImageLoader imageLoader, PlayerManager playerManager,
      PlusTrialDownloadsUseCase plusTrialDownloadsUseCase, AudioRepository audioRepository,
      AnalyticsTracker analyticsTracker, PlaySourceUpdate playSourceUpdate,
      IxriDorBuilder ixriDorBuilder, Context context) {
    return new StoryPostViewModel(podcastByIdUseCase, userPreferences, imageLoader, playerManager, plusTrialDownloadsUseCase, audioRepository, analyticsTracker, playSourceUpdate, ixriDorBuilder, context);
  }

  @Override
  public StoryPostViewModel get() {
    // Each provider is read once per call, in the order the fields are declared, and a new view
    // model is returned every time.
    return newInstance(podcastByIdUseCase.get(), userPreferences.get(), imageLoader.get(), playerManager.get(), plusTrialDownloadsUseCase.get(), audioRepository.get(), analyticsTracker.get(), playSourceUpdate.get(), ixriDorBuilder.get(), context.get());
  }
}
