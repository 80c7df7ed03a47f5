/*
 * Every get() returns a new ToggleSubscriptionUseCase built with the no-argument constructor; no
 * dependencies are supplied here.
 */
package app.model;

public final class ToggleSubscriptionUseCaseFactory implements dagger.internal.Factory<ToggleSubscriptionUseCase> {
    public static ToggleSubscriptionUseCase create() {
        return new ToggleSubscriptionUseCase();
    }

    @Override
    public ToggleSubscriptionUseCase get() {
        return create();
    }
}
