/*
 * Builds LoginRemoteSource objects from user preferences and a Retrofit factory. The two providers
 * are kept from construction. get() asks each provider for its current value and passes both to
 * newInstance, which calls the constructor, so every call yields a new LoginRemoteSource.
 */
package app.login.remote;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheFactory implements Factory {
  private final Provider<UserPreferences> userPreferences;

  private final Provider<RetrofitFactory> retrofitFactory;

  public CacheFactory(Provider<UserPreferences> userPreferences,
      Provider<RetrofitFactory> retrofitFactory) {
    this.userPreferences = userPreferences;
    this.retrofitFactory = retrofitFactory;
  }

  public static CacheFactory create(Provider<UserPreferences> userPreferences,
      Provider<RetrofitFactory> retrofitFactory) {
    return new CacheFactory(userPreferences, retrofitFactory);
  }

  public static LoginRemoteSource newInstance(UserPreferences userPreferences,
      RetrofitFactory retrofitFactory) {
    return new LoginRemoteSource(userPreferences, retrofitFactory);
  }

  @Override
  public LoginRemoteSource get() {
    // The providers are read in constructor argument order: user preferences first, then the
    // Retrofit factory.
    return newInstance(userPreferences.get(), retrofitFactory.get());
  }
}
