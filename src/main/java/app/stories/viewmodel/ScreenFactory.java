/*
 * Produces StoryAudioViewModel objects from eight dependencies: a podcast lookup use case, an
 * image loader, a PlaySourceUpdate, an IxriDorBuilder, an analytics tracker, an Android Context,
 * user preferences and a ScreenCache. Providers are stored at construction and only read in get().
 * get() resolves one value from each and passes all eight to newInstance, which calls the view
 * model constructor, so each get() returns a new instance.
 */
package app.stories.viewmodel;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;
import app.teltalor.IxriDorBuilder;
import app.di.factory.PlaySourceUpdate;
import app.usecase2.PodcastByIdUseCase;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import imageloader.ImageLoader;

import javax.inject.Provider;

public final class ScreenFactory implements Factory {
  private final Provider<PodcastByIdUseCase> podcastByIdUseCase;

  private final Provider<ImageLoader> imageLoader;

  private final Provider<PlaySourceUpdate> playSourceUpdate;

  private final Provider<IxriDorBuilder> ixriDorBuilder;

  private final Provider<AnalyticsTracker> analyticsTracker;

  private final Provider<Context> context;

  private final Provider<UserPreferences> userPreferences;

  private final Provider<ScreenCache> screenCache;

  /**
   * Only keeps the providers; no value is requested from them until get() runs.
   */
  public ScreenFactory(Provider<PodcastByIdUseCase> podcastByIdUseCase,
      Provider<ImageLoader> imageLoader, Provider<PlaySourceUpdate> playSourceUpdate,
      Provider<IxriDorBuilder> ixriDorBuilder,
      Provider<AnalyticsTracker> analyticsTracker, Provider<Context> context,
      Provider<UserPreferences> userPreferences, Provider<ScreenCache> screenCache) {
    this.podcastByIdUseCase = podcastByIdUseCase;
    this.imageLoader = imageLoader;
    this.playSourceUpdate = playSourceUpdate;
    this.ixriDorBuilder = ixriDorBuilder;
    this.analyticsTracker = analyticsTracker;
    this.context = context;
    this.userPreferences = userPreferences;
    this.screenCache = screenCache;
  }

  public static ScreenFactory create(Provider<PodcastByIdUseCase> podcastByIdUseCase,
      Provider<ImageLoader> imageLoader, Provider<PlaySourceUpdate> playSourceUpdate,
      Provider<IxriDorBuilder> ixriDorBuilder,
      Provider<AnalyticsTracker> analyticsTracker, Provider<Context> context,
      Provider<UserPreferences> userPreferences, Provider<ScreenCache> screenCache) {
    return new ScreenFactory(podcastByIdUseCase, imageLoader, playSourceUpdate, ixriDorBuilder, analyticsTracker, context, userPreferences, screenCache);
  }

  /**
   * Direct construction path that bypasses the providers; the parameters follow the
   * StoryAudioViewModel constructor order, with Context placed before user preferences and the
   * screen cache.
   */
  public static StoryAudioViewModel newInstance(PodcastByIdUseCase podcastByIdUseCase,
      ImageLoader imageLoader, PlaySourceUpdate playSourceUpdate,
      IxriDorBuilder ixriDorBuilder, AnalyticsTracker analyticsTracker,
      Context context, UserPreferences userPreferences, ScreenCache screenCache) {
    return new StoryAudioViewModel(podcastByIdUseCase, imageLoader, playSourceUpdate, ixriDorBuilder, analyticsTracker, context, userPreferences, screenCache);
  }

  @Override
  public StoryAudioViewModel get() {
    // Resolves all eight providers on each call, in the same order as newInstance's parameters,
    // then builds the view model from them.
    return newInstance(podcastByIdUseCase.get(), imageLoader.get(), playSourceUpdate.get(), ixriDorBuilder.get(), analyticsTracker.get(), context.get(), userPreferences.get(), screenCache.get());
  }
}
