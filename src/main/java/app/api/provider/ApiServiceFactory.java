/*
 * Supplies AlsaRiaService instances for dependency injection. create wraps two providers, get
 * resolves a UserPreferences and a RetrofitFactory from them, and newInstance passes both to the
 * service constructor.
 */
package app.api.provider;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Nothing is cached here: every get() call builds a new AlsaRiaService from fresh provider
 * lookups.
 */
public final class ApiServiceFactory implements Factory<AlsaRiaService> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  public ApiServiceFactory(Provider<UserPreferences> userPreferencesProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  public static ApiServiceFactory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    return new ApiServiceFactory(userPreferencesProvider, retrofitFactoryProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the service directly, without going
   * through any Provider.
   */
  public static AlsaRiaService newInstance(UserPreferences userPreferences,
      RetrofitFactory retrofitFactory) {
    return new AlsaRiaService(userPreferences, retrofitFactory);
  }

  @Override
  public AlsaRiaService get() {
    // The argument order, UserPreferences then RetrofitFactory, must match the AlsaRiaService
    // constructor.
    return newInstance(userPreferencesProvider.get(), retrofitFactoryProvider.get());
  }
}
