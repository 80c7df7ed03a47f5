/*
 * Sets the mPresenter field of a SubscriptionNotificationsFragment to the given
 * SubscriptionsPresenter, replacing any value already there.
 */
package app.settings.appearance;

import app.notification.subscription.SubscriptionsPresenter;

public final class ModelMembersInjector {
    public static void injectPresenter(SubscriptionNotificationsFragment instance, SubscriptionsPresenter presenter) {
        instance.mPresenter = presenter;
    }
}
