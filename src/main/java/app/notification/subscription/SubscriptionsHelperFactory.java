package app.notification.subscription;

public final class SubscriptionsHelperFactory implements dagger.internal.Factory  {

    /**
     * Returns a new presenter on every call, with no fields injected.
     */
    public static SubscriptionsPresenter newInstance() {
        return new SubscriptionsPresenter();
    }
}
