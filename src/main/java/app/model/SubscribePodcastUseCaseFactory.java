package app.model;

public final class SubscribePodcastUseCaseFactory implements dagger.internal.Factory {
    /**
     * Only constructs; repository is set by SubscribePodcastUseCaseMembersInjector.
     */
    public static SubscribePodcastUseCase create() {
        return new SubscribePodcastUseCase();
    }
}
