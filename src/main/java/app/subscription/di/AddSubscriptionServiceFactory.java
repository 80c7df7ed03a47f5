/*
 * Builds AddSubscriptionService by field injection. get() constructs it with no arguments, then
 * sets its preferences and context through AddSubscriptionServiceMembersInjector. Each call
 * creates a new service and queries both providers again.
 */
package app.subscription.di;

import android.content.Context;

import com.galtetro.app.data.subscription.api.AddSubscriptionService;
import com.galtetro.app.model.AppPreferences;

import dagger.internal.Factory;

public final class AddSubscriptionServiceFactory implements Factory<AddSubscriptionService> {
  private final javax.inject.Provider<AppPreferences> appPreferencesProvider;

  private final javax.inject.Provider<Context> contextProvider;

  public AddSubscriptionServiceFactory(javax.inject.Provider<AppPreferences> appPreferencesProvider,
      javax.inject.Provider<Context> contextProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  public static AddSubscriptionServiceFactory create(
      javax.inject.Provider<AppPreferences> appPreferencesProvider, javax.inject.Provider<Context> contextProvider) {
    return new AddSubscriptionServiceFactory(appPreferencesProvider, contextProvider);
  }

  /**
   * The returned service has neither preferences nor context set. Only get() fills them, so direct
   * callers must inject both themselves.
   */
  public static AddSubscriptionService newInstance() {
    return new AddSubscriptionService();
  }

  @Override
  public AddSubscriptionService get() {
    AddSubscriptionService instance = newInstance();
    // Preferences are injected first and the context second, each taken fresh from its provider.
    AddSubscriptionServiceMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
    AddSubscriptionServiceMembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }
}
