package app.notification.subscription;

public final class SubscriptionsHelperFactory implements dagger.internal.c_2  {

    /**
     * Returns a new presenter on every call, with no fields injected.
     */
    public static SubscriptionsPresenter newInstance() {
        return new SubscriptionsPresenter();
    }
}
