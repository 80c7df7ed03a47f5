/*
 * Builds GdprSyncUseCase from a LoginRepository, a PrivacyManager and both preference stores, user
 * and app. The four are reached through providers stored at construction. They are resolved
 * together inside each get(), which then hands them to newInstance in the constructor's parameter
 * order.
 */
package app.premium.domain;

import app.login2.LoginRepository;
import app.privacy.PrivacyManager;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class GdprSyncUseCaseFactory implements Factory<GdprSyncUseCase> {
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<PrivacyManager> privacyManagerProvider;

  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public GdprSyncUseCaseFactory(Provider<LoginRepository> loginRepositoryProvider,
      Provider<PrivacyManager> privacyManagerProvider,
      Provider<UserPreferences> preferencesProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.privacyManagerProvider = privacyManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public GdprSyncUseCase get() {
    // Evaluation runs left to right: login repository, privacy manager, user preferences, app
    // preferences. An exception from one provider leaves the rest uncalled.
    return newInstance(loginRepositoryProvider.get(), privacyManagerProvider.get(), preferencesProvider.get(), appPreferencesProvider.get());
  }

  public static GdprSyncUseCaseFactory create(Provider<LoginRepository> loginRepositoryProvider,
      Provider<PrivacyManager> privacyManagerProvider, Provider<UserPreferences> preferencesProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new GdprSyncUseCaseFactory(loginRepositoryProvider, privacyManagerProvider, preferencesProvider, appPreferencesProvider);
  }

  /**
   * Works without providers, and given the same four values it yields what get() yields, because
   * get() only forwards to it.
   */
  public static GdprSyncUseCase newInstance(LoginRepository loginRepository, PrivacyManager privacyManager,
      UserPreferences preferences, AppPreferences appPreferences) {
    return new GdprSyncUseCase(loginRepository, privacyManager, preferences, appPreferences);
  }
}
