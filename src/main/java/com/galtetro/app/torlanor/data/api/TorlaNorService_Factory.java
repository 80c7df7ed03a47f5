package com.galtetro.app.torlanor.data.api;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for TorlaNorService. It takes preferences and a RetrofitFactory through
 * providers.
 */
public final class TorlaNorService_Factory implements Factory<TorlaNorService> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  public TorlaNorService_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  public static TorlaNorService_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    return new TorlaNorService_Factory(userPreferencesProvider, retrofitFactoryProvider);
  }

  /**
   * Argument order mirrors the TorlaNorService constructor. Swapping the two parameters
   * there means changing this call too.
   */
  public static TorlaNorService newInstance(UserPreferences userPreferences,
      RetrofitFactory retrofitFactory) {
    return new TorlaNorService(userPreferences, retrofitFactory);
  }

  @Override
  public TorlaNorService get() {
    // A new service per call. Both providers are resolved on every invocation.
    return newInstance(userPreferencesProvider.get(), retrofitFactoryProvider.get());
  }
}
