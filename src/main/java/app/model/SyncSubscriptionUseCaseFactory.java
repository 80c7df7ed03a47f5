/*
 * Creates a new SyncSubscriptionUseCase on every get() using the no-argument constructor, with no
 * dependencies passed in.
 */
package app.model;

public final class SyncSubscriptionUseCaseFactory implements dagger.internal.Factory<SyncSubscriptionUseCase> {
    public static SyncSubscriptionUseCase create() {
        return new SyncSubscriptionUseCase();
    }

    @Override
    public SyncSubscriptionUseCase get() {
        return create();
    }
}
