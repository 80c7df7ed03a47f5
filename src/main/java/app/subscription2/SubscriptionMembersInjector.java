/*
 * Field setters for SubscriptionRemoteRepository: the SubscriptionRepository goes into its cache
 * field and the SubscriptionsService into mService. Each setter overwrites only its own field.
 */
package app.subscription2;

import app.subscription.SubscriptionRepository;

import com.galtetro.app.data.subscription.api.SubscriptionsService;

import dagger.MembersInjector;

public final class SubscriptionMembersInjector {
  public static void injectSubscriptionRepository(SubscriptionRemoteRepository instance,
      SubscriptionRepository subscriptionRepository) {
    instance.cache = subscriptionRepository;
  }

  public static void injectService(SubscriptionRemoteRepository instance,
      SubscriptionsService service) {
    instance.mService = service;
  }
}
