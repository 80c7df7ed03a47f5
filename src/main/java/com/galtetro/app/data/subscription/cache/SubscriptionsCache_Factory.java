package com.galtetro.app.data.subscription.cache;

import app.subscription.SubscriptionRepository;
import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get() call builds a new SubscriptionRepository.
 */
public enum SubscriptionsCache_Factory implements Factory<SubscriptionRepository> {
  INSTANCE;

  @Override
  public SubscriptionRepository get() {
    return new SubscriptionRepository();
  }

  public static Factory<SubscriptionRepository> create() {
    return INSTANCE;
  }
}
