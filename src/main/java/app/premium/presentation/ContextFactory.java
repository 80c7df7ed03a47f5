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

/**
 * Builds a new SupportViewModel on each get() from seven providers. All seven types differ, so the
 * compiler catches any change of order.
 */
public final class ContextFactory implements Factory<SupportViewModel> {
  /**
   * Field and parameter names do not match their types: analyticsProvider supplies the
   * ProductRepository, repositoryProvider the DorvoTorPopup, apiProvider the
   * PodcastNameUseCase, and settingsProvider the ImageLoader.
   */
  private final Provider<ProductRepository> analyticsProvider;

  private final Provider<ScreenCache> screenCacheProvider;

  private final Provider<DorvoTorPopup> repositoryProvider;

  private final Provider<PodcastNameUseCase> apiProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<ImageLoader> settingsProvider;

  /**
   * The Context comes from its provider on every get() and is passed directly into the view model.
   */
  private final Provider<Context> contextProvider;

  public ContextFactory(Provider<ProductRepository> analyticsProvider,
      Provider<ScreenCache> screenCacheProvider, Provider<DorvoTorPopup> repositoryProvider,
      Provider<PodcastNameUseCase> apiProvider, Provider<UserPreferences> userPreferencesProvider,
      Provider<ImageLoader> settingsProvider, Provider<Context> contextProvider) {
    this.analyticsProvider = analyticsProvider;
    this.screenCacheProvider = screenCacheProvider;
    this.repositoryProvider = repositoryProvider;
    this.apiProvider = apiProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  public static ContextFactory create(Provider<ProductRepository> analyticsProvider,
      Provider<ScreenCache> screenCacheProvider, Provider<DorvoTorPopup> repositoryProvider,
      Provider<PodcastNameUseCase> apiProvider, Provider<UserPreferences> userPreferencesProvider,
      Provider<ImageLoader> settingsProvider, Provider<Context> contextProvider) {
    return new ContextFactory(analyticsProvider, screenCacheProvider, repositoryProvider, apiProvider, userPreferencesProvider, settingsProvider, contextProvider);
  }

  /**
   * Takes ready values instead of providers, so the view model can be built without any provider
   * in place.
   */
  public static SupportViewModel newInstance(ProductRepository analytics, ScreenCache screenCache,
      DorvoTorPopup repository, PodcastNameUseCase api, UserPreferences userPreferences,
      ImageLoader settings, Context context) {
    return new SupportViewModel(analytics, screenCache, repository, api, userPreferences, settings, context);
  }

  @Override
  public SupportViewModel get() {
    // Each call pulls a value from all seven providers, in constructor order.
    return newInstance(analyticsProvider.get(), screenCacheProvider.get(), repositoryProvider.get(), apiProvider.get(), userPreferencesProvider.get(), settingsProvider.get(), contextProvider.get());
  }
}
