package app.model;

public final class SubscribePodcastUseCaseFactory implements dagger.internal.c_2 {
    /**
     * Only constructs; repository is set by SubscribePodcastUseCaseMembersInjector.
     */
    public static SubscribePodcastUseCase create() {
        return new SubscribePodcastUseCase();
    }
}
