/*
 * Builds a new SubscriptionsPresenter from its no-argument constructor on each call.
 */
package app.notification.subscription;

public final class SubscriptionsHelperFactory {

    public static SubscriptionsPresenter newInstance() {
        return new SubscriptionsPresenter();
    }
}
