package app.model;

public final class GetPodcastSubscriptionUseCaseFactory implements dagger.internal.Factory {
    /**
     * Only constructs; repository is set by GetPodcastSubscriptionUseCaseMembersInjector.
     */
    public static GetPodcastSubscriptionUseCase create() {
        return new GetPodcastSubscriptionUseCase();
    }
}
