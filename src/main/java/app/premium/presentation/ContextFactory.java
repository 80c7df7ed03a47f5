/*
 * Supplies SupportViewModel instances by storing seven providers. On each get(), it asks every
 * provider for a value and passes the results to newInstance(), which calls the SupportViewModel
 * constructor. create() and the public constructor are interchangeable ways to build the factory,
 * and neither touches the providers.
 */
package app.premium.presentation;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import app.usecase2.PodcastNameUseCase;

import app.premium.domain.DorvoTorPopup;
import app.repository.ProductRepository;
import app.analytics4.ScreenCache;
import imageloader.ImageLoader;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextFactory implements Factory<SupportViewModel> {
  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<ScreenCache> screenCacheProvider;

  private final Provider<DorvoTorPopup> dorvoTorPopupProvider;

  private final Provider<PodcastNameUseCase> podcastNameUseCaseProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  /**
   * The Context provider is read on every get(), so which Context the view model receives depends
   * on what this provider yields at that moment.
   */
  private final Provider<Context> contextProvider;

  public ContextFactory(Provider<ProductRepository> productRepositoryProvider,
      Provider<ScreenCache> screenCacheProvider, Provider<DorvoTorPopup> dorvoTorPopupProvider,
      Provider<PodcastNameUseCase> podcastNameUseCaseProvider, Provider<UserPreferences> userPreferencesProvider,
      Provider<ImageLoader> imageLoaderProvider, Provider<Context> contextProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.screenCacheProvider = screenCacheProvider;
    this.dorvoTorPopupProvider = dorvoTorPopupProvider;
    this.podcastNameUseCaseProvider = podcastNameUseCaseProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.contextProvider = contextProvider;
  }

  public static ContextFactory create(Provider<ProductRepository> productRepositoryProvider,
      Provider<ScreenCache> screenCacheProvider, Provider<DorvoTorPopup> dorvoTorPopupProvider,
      Provider<PodcastNameUseCase> podcastNameUseCaseProvider, Provider<UserPreferences> userPreferencesProvider,
      Provider<ImageLoader> imageLoaderProvider, Provider<Context> contextProvider) {
    return new ContextFactory(productRepositoryProvider, screenCacheProvider, dorvoTorPopupProvider, podcastNameUseCaseProvider, userPreferencesProvider, imageLoaderProvider, contextProvider);
  }

  /**
   * All seven parameter types differ, so reordering them here or in get() fails to compile rather
   * than passing a value into the wrong slot.
   */
  public static SupportViewModel newInstance(ProductRepository productRepository, ScreenCache screenCache,
      DorvoTorPopup dorvoTorPopup, PodcastNameUseCase podcastNameUseCase, UserPreferences userPreferences,
      ImageLoader imageLoader, Context context) {
    return new SupportViewModel(productRepository, screenCache, dorvoTorPopup, podcastNameUseCase, userPreferences, imageLoader, context);
  }

  @Override
  public SupportViewModel get() {
    // Each call resolves all seven providers once, left to right in declaration order, and returns
    // a new SupportViewModel; whether the dependencies inside it are shared with earlier view
    // models is decided by the providers, not here.
    return newInstance(productRepositoryProvider.get(), screenCacheProvider.get(), dorvoTorPopupProvider.get(), podcastNameUseCaseProvider.get(), userPreferencesProvider.get(), imageLoaderProvider.get(), contextProvider.get());
  }
}
