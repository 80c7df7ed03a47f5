package com.galtetro.app.data.subscription.cache;

import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get() call builds a new SubscriptionsCache.
 */
public enum SubscriptionsCache_Factory implements Factory<SubscriptionsCache> {
  INSTANCE;

  @Override
  public SubscriptionsCache get() {
    return new SubscriptionsCache();
  }

  public static Factory<SubscriptionsCache> create() {
    return INSTANCE;
  }
}
