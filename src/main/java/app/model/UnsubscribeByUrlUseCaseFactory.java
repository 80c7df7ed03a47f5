package app.model;

public final class UnsubscribeByUrlUseCaseFactory implements dagger.internal.c_2 {
    /**
     * Only constructs; repository is set by UnsubscribeByUrlUseCaseMembersInjector.
     */
    public static UnsubscribeByUrlUseCase create() {
        return new UnsubscribeByUrlUseCase();
    }
}
