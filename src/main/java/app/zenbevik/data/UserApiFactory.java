package app.zenbevik.data;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;
import mt.a_2;

/**
 * Builds a new ZenbevikRepository on every get() and caches nothing, so each call reads both
 * providers again.
 */
public final class UserApiFactory implements Factory<ZenbevikRepository> {
  private final a_2<UserPreferences> userPreferencesProvider;

  private final a_2<RetrofitFactory> retrofitFactoryProvider;

  public UserApiFactory(a_2<UserPreferences> userPreferencesProvider,
      a_2<RetrofitFactory> retrofitFactoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  public static UserApiFactory create(a_2<UserPreferences> userPreferencesProvider,
      a_2<RetrofitFactory> retrofitFactoryProvider) {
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
