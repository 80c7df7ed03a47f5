/*
 * Builds DynamicContentRepository instances for Dagger from a connectivity checker and an endpoint
 * action service, each drawn from its own provider. create wraps the two providers, newInstance
 * calls the constructor directly, and get resolves both providers and passes them to newInstance.
 */
package com.galtetro.app.dynamiccontent.data;

import com.galtetro.app.dynamiccontent.data.api.EndpointActionService;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.connectivity.ConnectivityChecker;

public final class DynamicContentRepository_Factory implements Factory<DynamicContentRepository> {
  private final Provider<ConnectivityChecker> networkHandlerProvider;

  private final Provider<EndpointActionService> serviceProvider;

  public DynamicContentRepository_Factory(Provider<ConnectivityChecker> networkHandlerProvider,
      Provider<EndpointActionService> serviceProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.serviceProvider = serviceProvider;
  }

  public static DynamicContentRepository_Factory create(
      Provider<ConnectivityChecker> networkHandlerProvider,
      Provider<EndpointActionService> serviceProvider) {
    return new DynamicContentRepository_Factory(networkHandlerProvider, serviceProvider);
  }

  public static DynamicContentRepository newInstance(ConnectivityChecker networkHandler,
      EndpointActionService service) {
    return new DynamicContentRepository(networkHandler, service);
  }

  @Override
  public DynamicContentRepository get() {
    // Each call resolves both providers again and returns a new repository, so any sharing of the
    // checker or service depends on how those providers are bound.
    return newInstance(networkHandlerProvider.get(), serviceProvider.get());
  }
}
