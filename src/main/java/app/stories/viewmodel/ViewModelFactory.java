/*
 * Produces StoryGroupViewModel objects from a podcast lookup use case, an image loader, user
 * preferences, an action that saves a story as viewed and a use case that plays a story. The five
 * providers are kept from construction and each is read once per get(). Their values go to
 * newInstance and on to the view model constructor.
 */
package app.stories.viewmodel;

import app.dynamiccontent.action.SaveStoryViewedAction;
import app.stories.PlayStoryUseCase;
import app.usecase2.PodcastByIdUseCase;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import imageloader.ImageLoader;

import javax.inject.Provider;

public final class ViewModelFactory implements Factory {
  private final Provider<PodcastByIdUseCase> podcastByIdUseCase;

  private final Provider<ImageLoader> imageLoader;

  private final Provider<UserPreferences> userPreferences;

  private final Provider<SaveStoryViewedAction> saveStoryViewedAction;

  private final Provider<PlayStoryUseCase> playStoryUseCase;

  /**
   * Stores the five providers as given; none of them is called here.
   */
  public ViewModelFactory(Provider<PodcastByIdUseCase> podcastByIdUseCase,
      Provider<ImageLoader> imageLoader, Provider<UserPreferences> userPreferences,
      Provider<SaveStoryViewedAction> saveStoryViewedAction,
      Provider<PlayStoryUseCase> playStoryUseCase) {
    this.podcastByIdUseCase = podcastByIdUseCase;
    this.imageLoader = imageLoader;
    this.userPreferences = userPreferences;
    this.saveStoryViewedAction = saveStoryViewedAction;
    this.playStoryUseCase = playStoryUseCase;
  }

  public static ViewModelFactory create(Provider<PodcastByIdUseCase> podcastByIdUseCase,
      Provider<ImageLoader> imageLoader, Provider<UserPreferences> userPreferences,
      Provider<SaveStoryViewedAction> saveStoryViewedAction,
      Provider<PlayStoryUseCase> playStoryUseCase) {
    return new ViewModelFactory(podcastByIdUseCase, imageLoader, userPreferences, saveStoryViewedAction, playStoryUseCase);
  }

  /**
   * Builds a view model from values that are already resolved; the parameter order is the one
   * get() passes them in.
   */
  public static StoryGroupViewModel newInstance(PodcastByIdUseCase podcastByIdUseCase,
      ImageLoader imageLoader, UserPreferences userPreferences,
      SaveStoryViewedAction saveStoryViewedAction, PlayStoryUseCase playStoryUseCase) {
    return new StoryGroupViewModel(podcastByIdUseCase, imageLoader, userPreferences, saveStoryViewedAction, playStoryUseCase);
  }

  @Override
  public StoryGroupViewModel get() {
    // Every call asks each provider again and returns a new StoryGroupViewModel.
    return newInstance(podcastByIdUseCase.get(), imageLoader.get(), userPreferences.get(), saveStoryViewedAction.get(), playStoryUseCase.get());
  }
}
