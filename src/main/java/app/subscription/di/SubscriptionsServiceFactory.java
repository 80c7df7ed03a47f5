/*
 * Builds SubscriptionsService by constructor injection, not field injection. Each get() takes the
 * preferences and the context from their providers and passes both to the constructor, so no
 * injector step follows.
 */
package app.subscription.di;

import android.content.Context;

import com.galtetro.app.data.subscription.api.SubscriptionsService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

public final class SubscriptionsServiceFactory implements Factory<SubscriptionsService> {
  private final javax.inject.Provider<UserPreferences> userPreferencesProvider;

  private final javax.inject.Provider<Context> contextProvider;

  public SubscriptionsServiceFactory(javax.inject.Provider<UserPreferences> userPreferencesProvider,
      javax.inject.Provider<Context> contextProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  public static SubscriptionsServiceFactory create(
      javax.inject.Provider<UserPreferences> userPreferencesProvider, javax.inject.Provider<Context> contextProvider) {
    return new SubscriptionsServiceFactory(userPreferencesProvider, contextProvider);
  }

  /**
   * Argument order matters: preferences come first and the context second, matching the
   * SubscriptionsService constructor.
   */
  public static SubscriptionsService newInstance(UserPreferences userPreferences, Context context) {
    return new SubscriptionsService(userPreferences, context);
  }

  @Override
  public SubscriptionsService get() {
    // Both providers are queried on each call, and a new service is made every time.
    return newInstance(userPreferencesProvider.get(), contextProvider.get());
  }
}
