/*
 * Builds EndpointActionService instances for Dagger, passing in the user preferences taken from
 * the factory's single provider.
 */
package com.galtetro.app.dynamiccontent.data.api;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EndpointActionService_Factory implements Factory<EndpointActionService> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public EndpointActionService_Factory(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static EndpointActionService_Factory create(
      Provider<UserPreferences> userPreferencesProvider) {
    return new EndpointActionService_Factory(userPreferencesProvider);
  }

  public static EndpointActionService newInstance(UserPreferences userPreferences) {
    return new EndpointActionService(userPreferences);
  }

  @Override
  public EndpointActionService get() {
    // The preferences provider is resolved on every call, so each get yields a new service, and
    // any sharing of the preferences depends on its binding.
    return newInstance(userPreferencesProvider.get());
  }
}
