package app.model;

public final class IsSubscribedUseCaseFactory implements dagger.internal.c_2 {
    /**
     * Only constructs; repository is set by IsSubscribedUseCaseMembersInjector.
     */
    public static IsSubscribedUseCase create() {
        return new IsSubscribedUseCase();
    }
}
