/*
 * Factory that builds a PurchasesContractService from a provided Context and then runs member
 * injection on it. The constructor runs before injectMembers, so the Retrofit Service already
 * exists when injected members are set. create() builds the factory from the two providers.
 */
package com.galtetro.app.api.purchases;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurchasesContractService_Factory implements Factory<PurchasesContractService> {
  private final MembersInjector<PurchasesContractService> purchasesContractServiceMembersInjector;

  private final Provider<Context> contextProvider;

  public PurchasesContractService_Factory(
      MembersInjector<PurchasesContractService> purchasesContractServiceMembersInjector,
      Provider<Context> contextProvider) {
    this.purchasesContractServiceMembersInjector = purchasesContractServiceMembersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public PurchasesContractService get() {
    // get() makes a new instance on each call and caches nothing.
    PurchasesContractService instance = new PurchasesContractService(contextProvider.get());
    purchasesContractServiceMembersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PurchasesContractService> create(
      MembersInjector<PurchasesContractService> purchasesContractServiceMembersInjector,
      Provider<Context> contextProvider) {
    return new PurchasesContractService_Factory(purchasesContractServiceMembersInjector, contextProvider);
  }
}
