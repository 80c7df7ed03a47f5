package app.premium.presentation;

import com.galtetro.core.user.UserPreferences;

import app.usecase.CancelSubscriptionUseCase;
import app.injection.members2.GetContractUseCase;
import app.analytics4.ScreenCache;
import dagger.internal.Factory;
import mt.a_2;

/**
 * Builds a new PremiumPlusCancellationViewModel on each get(). Field names do not match their
 * types here: contentProvider gives the cancel use case, playerProvider the contract use case, and
 * downloadProvider the ScreenCache.
 */
public final class ContentViewModelFactory implements Factory<PremiumPlusCancellationViewModel> {
  private final a_2<CancelSubscriptionUseCase> contentProvider;

  private final a_2<GetContractUseCase> playerProvider;

  private final a_2<ScreenCache> downloadProvider;

  private final a_2<UserPreferences> userPreferencesProvider;

  public ContentViewModelFactory(a_2<CancelSubscriptionUseCase> contentProvider,
      a_2<GetContractUseCase> playerProvider, a_2<ScreenCache> downloadProvider,
      a_2<UserPreferences> userPreferencesProvider) {
    this.contentProvider = contentProvider;
    this.playerProvider = playerProvider;
    this.downloadProvider = downloadProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static ContentViewModelFactory create(a_2<CancelSubscriptionUseCase> contentProvider,
      a_2<GetContractUseCase> playerProvider, a_2<ScreenCache> downloadProvider,
      a_2<UserPreferences> userPreferencesProvider) {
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
