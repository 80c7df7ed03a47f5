package app.model;

public final class ToggleSubscriptionUseCaseFactory implements dagger.internal.c_2 {
    /**
     * Only constructs; both repositories are set by ToggleSubscriptionUseCaseMembersInjector.
     */
    public static ToggleSubscriptionUseCase create() {
        return new ToggleSubscriptionUseCase();
    }
}
