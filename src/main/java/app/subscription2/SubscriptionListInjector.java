/*
 * Stores a SubscriptionRepository in the mCache field of an existing SubscriptionCacheRepository.
 */
package app.subscription2;

import app.subscription.SubscriptionRepository;

import dagger.MembersInjector;

public final class SubscriptionListInjector {
  public static void injectCache(SubscriptionCacheRepository instance,
      SubscriptionRepository cache) {
    instance.mCache = cache;
  }
}
