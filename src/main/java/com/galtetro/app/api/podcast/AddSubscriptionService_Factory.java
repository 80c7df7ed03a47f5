/*
 * Dagger factory that builds an AddSubscriptionService with its no-argument constructor and then
 * has the supplied members injector fill its injected fields; create is the static way to wrap an
 * injector.
 */
package com.galtetro.app.api.podcast;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class AddSubscriptionService_Factory implements Factory<AddSubscriptionService> {
  private final MembersInjector<AddSubscriptionService> addSubscriptionServiceMembersInjector;

  public AddSubscriptionService_Factory(
      MembersInjector<AddSubscriptionService> addSubscriptionServiceMembersInjector) {
    // This null check only runs when Java assertions are enabled.
    assert addSubscriptionServiceMembersInjector != null;
    this.addSubscriptionServiceMembersInjector = addSubscriptionServiceMembersInjector;
  }

  @Override
  public AddSubscriptionService get() {
    AddSubscriptionService instance = new AddSubscriptionService();
    // Injection happens after construction, so the constructor cannot use injected fields.
    addSubscriptionServiceMembersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<AddSubscriptionService> create(
      MembersInjector<AddSubscriptionService> addSubscriptionServiceMembersInjector) {
    return new AddSubscriptionService_Factory(addSubscriptionServiceMembersInjector);
  }
}
