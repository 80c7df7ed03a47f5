package app.model;

public final class SyncSubscriptionUseCaseFactory implements dagger.internal.c_2 {
    /**
     * Only constructs; repository is set by SyncSubscriptionUseCaseMembersInjector.
     */
    public static SyncSubscriptionUseCase create() {
        return new SyncSubscriptionUseCase();
    }
}
