package app.model;

public final class ListSubscriptionsUseCaseFactory implements dagger.internal.Factory {
    /**
     * Only constructs; repository is set by ListSubscriptionsUseCaseMembersInjector.
     */
    public static ListSubscriptionsUseCase create() {
        return new ListSubscriptionsUseCase();
    }
}
