/*
 * Supplies RedeemCodeViewModel instances. It stores a UserPreferences provider and a
 * RedeemCodeUseCase provider, and each get() reads both and passes them to newInstance(), which
 * calls the view model constructor.
 */
package app.premium.presentation;

import com.galtetro.core.user.UserPreferences;

import app.premium.domain.RedeemCodeUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserSessionFactory implements Factory<RedeemCodeViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  /**
   * Holds the RedeemCodeUseCase provider, whose value is passed second to the view model.
   */
  private final Provider<RedeemCodeUseCase> sessionRepositoryProvider;

  public UserSessionFactory(Provider<UserPreferences> userPreferencesProvider,
      Provider<RedeemCodeUseCase> sessionRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  public static UserSessionFactory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<RedeemCodeUseCase> sessionRepositoryProvider) {
    return new UserSessionFactory(userPreferencesProvider, sessionRepositoryProvider);
  }

  public static RedeemCodeViewModel newInstance(UserPreferences userPreferences,
      RedeemCodeUseCase sessionRepository) {
    return new RedeemCodeViewModel(userPreferences, sessionRepository);
  }

  @Override
  public RedeemCodeViewModel get() {
    // Both providers are read on every call, so each returned view model gets whatever those
    // providers yield at that time.
    return newInstance(userPreferencesProvider.get(), sessionRepositoryProvider.get());
  }
}
