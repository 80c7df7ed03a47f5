package app.model;

public final class ListSubscriptionsUseCaseFactory implements dagger.internal.c_2 {
    /**
     * Only constructs; repository is set by ListSubscriptionsUseCaseMembersInjector.
     */
    public static ListSubscriptionsUseCase create() {
        return new ListSubscriptionsUseCase();
    }
}
