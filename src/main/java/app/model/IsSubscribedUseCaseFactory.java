package app.model;

public final class IsSubscribedUseCaseFactory implements dagger.internal.Factory {
    /**
     * Only constructs; repository is set by IsSubscribedUseCaseMembersInjector.
     */
    public static IsSubscribedUseCase create() {
        return new IsSubscribedUseCase();
    }
}
