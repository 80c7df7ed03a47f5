/*
 * Fills a SubscriptionsPresenter's cache and service fields after construction by direct
 * assignment. The two setters write separate fields, so they may be called in either order.
 */
package app.notification.subscription;

import com.galtetro.app.data.subscription.api.SubscriptionsService;
import app.subscription.SubscriptionRepository;


public final class SubscriptionsHelperMembersInjector {

    public static void injectSubscriptionStore(SubscriptionsPresenter instance, SubscriptionRepository cache) {
        instance.cache = cache;
    }

    public static void injectSubscriptionsService(SubscriptionsPresenter instance, SubscriptionsService service) {
        instance.service = service;
    }
}
