package app.model;

public final class UnsubscribeByUrlUseCaseFactory implements dagger.internal.Factory {
    /**
     * Only constructs; repository is set by UnsubscribeByUrlUseCaseMembersInjector.
     */
    public static UnsubscribeByUrlUseCase create() {
        return new UnsubscribeByUrlUseCase();
    }
}
