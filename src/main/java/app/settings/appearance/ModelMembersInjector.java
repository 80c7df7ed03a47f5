package app.settings.appearance;

import app.notification.subscription.SubscriptionsPresenter;
import injector.InstanceInjector;

public final class ModelMembersInjector implements InstanceInjector<SubscriptionNotificationsFragment> {
    /**
     * Stores the SubscriptionsPresenter in the fragment's presenter field, and a null is kept as
     * passed.
     */
    public static void injectFirst(SubscriptionNotificationsFragment instance, SubscriptionsPresenter model) {
        instance.presenter = model;
    }
}
