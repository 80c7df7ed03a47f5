package app.zenbevik.data;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ZenbevikRepository on every get() and caches nothing, so each call reads both
 * providers again.
 */
public final class UserApiFactory implements Factory<ZenbevikRepository> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  public UserApiFactory(Provider<UserPreferences> userPreferencesProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  public static UserApiFactory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    return new UserApiFactory(userPreferencesProvider, retrofitFactoryProvider);
  }

  public static ZenbevikRepository newInstance(UserPreferences userPreferences,
      RetrofitFactory retrofitFactory) {
    return new ZenbevikRepository(userPreferences, retrofitFactory);
  }

  @Override
  public ZenbevikRepository get() {
    // Argument order follows the ZenbevikRepository constructor: user preferences first, then the
    // Retrofit factory.
    return newInstance(userPreferencesProvider.get(), retrofitFactoryProvider.get());
  }
}
