/*
 * Builds a SubscriptionRemoteRepository with its no-argument constructor and then fills two fields
 * from providers. One provider supplies a SubscriptionsService and the other a
 * SubscriptionRepository, the latter held under the name userService.
 */
package app.subscription2;

import app.subscription.SubscriptionRepository;

import com.galtetro.app.data.subscription.api.SubscriptionsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionStoreFactory implements Factory<SubscriptionRemoteRepository> {
  private final Provider<SubscriptionsService> subscriptionsService;

  private final Provider<SubscriptionRepository> userService;

  public SubscriptionStoreFactory(Provider<SubscriptionsService> subscriptionsService,
      Provider<SubscriptionRepository> userService) {
    this.subscriptionsService = subscriptionsService;
    this.userService = userService;
  }

  public static SubscriptionStoreFactory create(
      Provider<SubscriptionsService> subscriptionsService,
      Provider<SubscriptionRepository> userService) {
    return new SubscriptionStoreFactory(subscriptionsService, userService);
  }

  public static SubscriptionRemoteRepository newInstance() {
    return new SubscriptionRemoteRepository();
  }

  @Override
  public SubscriptionRemoteRepository get() {
    // Construction must come first because both dependencies are set as fields through
    // SubscriptionMembersInjector. The service is assigned before the repository, but the two
    // setters write different fields, so the shown code does not rely on that order.
    SubscriptionRemoteRepository instance = newInstance();
    SubscriptionMembersInjector.injectService(instance, subscriptionsService.get());
    SubscriptionMembersInjector.injectSubscriptionRepository(instance, userService.get());
    return instance;
  }
}
