package app.premium.presentation;

import com.galtetro.core.user.UserPreferences;

import app.usecase.CancelSubscriptionUseCase;
import app.injection.members2.GetContractUseCase;
import app.analytics4.ScreenCache;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new PremiumPlusCancellationViewModel on each get(). Field names do not match their
 * types here: contentProvider gives the cancel use case, playerProvider the contract use case, and
 * downloadProvider the ScreenCache.
 */
public final class ContentViewModelFactory implements Factory<PremiumPlusCancellationViewModel> {
  private final Provider<CancelSubscriptionUseCase> contentProvider;

  private final Provider<GetContractUseCase> playerProvider;

  private final Provider<ScreenCache> downloadProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public ContentViewModelFactory(Provider<CancelSubscriptionUseCase> contentProvider,
      Provider<GetContractUseCase> playerProvider, Provider<ScreenCache> downloadProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.contentProvider = contentProvider;
    this.playerProvider = playerProvider;
    this.downloadProvider = downloadProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static ContentViewModelFactory create(Provider<CancelSubscriptionUseCase> contentProvider,
      Provider<GetContractUseCase> playerProvider, Provider<ScreenCache> downloadProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new ContentViewModelFactory(contentProvider, playerProvider, downloadProvider, userPreferencesProvider);
  }

  public static PremiumPlusCancellationViewModel newInstance(
      CancelSubscriptionUseCase cancelSubscriptionUseCase,
      GetContractUseCase getContractUseCase, ScreenCache downloadManagerUseCase,
      UserPreferences userPreferences) {
    return new PremiumPlusCancellationViewModel(cancelSubscriptionUseCase, getContractUseCase, downloadManagerUseCase, userPreferences);
  }

  @Override
  public PremiumPlusCancellationViewModel get() {
    // All four types differ, so a misordered argument fails to compile rather than wiring the
    // wrong value.
    return newInstance(contentProvider.get(), playerProvider.get(), downloadProvider.get(), userPreferencesProvider.get());
  }
}
