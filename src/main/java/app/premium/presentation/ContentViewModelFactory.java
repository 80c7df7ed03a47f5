/*
 * Supplies PremiumPlusCancellationViewModel instances to dependency injection by holding one
 * Provider per constructor dependency and resolving them only when get() is called. The
 * constructor and create() just store the four providers. newInstance() is the single place that
 * calls the view model constructor, and get() feeds it values freshly fetched from the providers.
 */
package app.premium.presentation;

import com.galtetro.core.user.UserPreferences;

import app.usecase.CancelSubscriptionUseCase;
import app.injection.members2.GetContractUseCase;
import app.analytics4.ScreenCache;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new PremiumPlusCancellationViewModel on each get().
 */
public final class ContentViewModelFactory implements Factory<PremiumPlusCancellationViewModel> {
  private final Provider<CancelSubscriptionUseCase> cancelSubscriptionUseCaseProvider;

  private final Provider<GetContractUseCase> getContractUseCaseProvider;

  private final Provider<ScreenCache> screenCacheProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  /**
   * Stores the providers without calling them, so nothing is resolved or built until get() runs.
   */
  public ContentViewModelFactory(Provider<CancelSubscriptionUseCase> cancelSubscriptionUseCaseProvider,
      Provider<GetContractUseCase> getContractUseCaseProvider, Provider<ScreenCache> screenCacheProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.cancelSubscriptionUseCaseProvider = cancelSubscriptionUseCaseProvider;
    this.getContractUseCaseProvider = getContractUseCaseProvider;
    this.screenCacheProvider = screenCacheProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static ContentViewModelFactory create(Provider<CancelSubscriptionUseCase> cancelSubscriptionUseCaseProvider,
      Provider<GetContractUseCase> getContractUseCaseProvider, Provider<ScreenCache> screenCacheProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new ContentViewModelFactory(cancelSubscriptionUseCaseProvider, getContractUseCaseProvider, screenCacheProvider, userPreferencesProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies build the view model directly, skipping
   * the providers; the argument order must match the view model constructor.
   */
  public static PremiumPlusCancellationViewModel newInstance(
      CancelSubscriptionUseCase cancelSubscriptionUseCase,
      GetContractUseCase getContractUseCase, ScreenCache screenCache,
      UserPreferences userPreferences) {
    return new PremiumPlusCancellationViewModel(cancelSubscriptionUseCase, getContractUseCase, screenCache, userPreferences);
  }

  @Override
  public PremiumPlusCancellationViewModel get() {
    // Java evaluates arguments left to right, so the four providers are queried in field order on
    // every call.
    return newInstance(cancelSubscriptionUseCaseProvider.get(), getContractUseCaseProvider.get(), screenCacheProvider.get(), userPreferencesProvider.get());
  }
}
