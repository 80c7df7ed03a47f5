package app.model;

public final class SyncSubscriptionUseCaseFactory implements dagger.internal.Factory {
    /**
     * Only constructs; repository is set by SyncSubscriptionUseCaseMembersInjector.
     */
    public static SyncSubscriptionUseCase create() {
        return new SyncSubscriptionUseCase();
    }
}
