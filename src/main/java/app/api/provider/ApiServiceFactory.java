package app.api.provider;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import mt.a_2;

/**
 * Nothing is cached here: every get() call builds a new AlsaRiaService from fresh provider
 * lookups.
 */
public final class ApiServiceFactory implements Factory<AlsaRiaService> {
  private final a_2<UserPreferences> userPreferencesProvider;

  private final a_2<RetrofitFactory> retrofitFactoryProvider;

  public ApiServiceFactory(a_2<UserPreferences> userPreferencesProvider,
      a_2<RetrofitFactory> retrofitFactoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  public static ApiServiceFactory create(a_2<UserPreferences> userPreferencesProvider,
      a_2<RetrofitFactory> retrofitFactoryProvider) {
    return new ApiServiceFactory(userPreferencesProvider, retrofitFactoryProvider);
  }

  /**
   * get() delegates here, so both paths construct the service the same way.
   */
  public static AlsaRiaService newInstance(UserPreferences userPreferences,
      RetrofitFactory retrofitFactory) {
    return new AlsaRiaService(userPreferences, retrofitFactory);
  }

  @Override
  public AlsaRiaService get() {
    return newInstance(userPreferencesProvider.get(), retrofitFactoryProvider.get());
  }
}
