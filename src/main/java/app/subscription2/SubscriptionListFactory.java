/*
 * Builds a SubscriptionCacheRepository with its no-argument constructor and then injects a
 * SubscriptionRepository into it.
 */
package app.subscription2;

import app.subscription.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionListFactory implements Factory<SubscriptionCacheRepository> {
  private final Provider<SubscriptionRepository> service;

  public SubscriptionListFactory(Provider<SubscriptionRepository> service) {
    this.service = service;
  }

  public static SubscriptionListFactory create(Provider<SubscriptionRepository> service) {
    return new SubscriptionListFactory(service);
  }

  public static SubscriptionCacheRepository newInstance() {
    return new SubscriptionCacheRepository();
  }

  @Override
  public SubscriptionCacheRepository get() {
    // The repository arrives by field injection, so SubscriptionListInjector stores it in the
    // mCache field after construction. An instance taken from newInstance alone leaves that field
    // unset.
    SubscriptionCacheRepository instance = newInstance();
    SubscriptionListInjector.injectCache(instance, service.get());
    return instance;
  }
}
