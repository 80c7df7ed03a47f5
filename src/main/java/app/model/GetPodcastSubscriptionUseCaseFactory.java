/*
 * Creates a new GetPodcastSubscriptionUseCase on every get() using its no-argument constructor,
 * passing no dependencies.
 */
package app.model;

public final class GetPodcastSubscriptionUseCaseFactory implements dagger.internal.Factory<GetPodcastSubscriptionUseCase> {
    public static GetPodcastSubscriptionUseCase create() {
        return new GetPodcastSubscriptionUseCase();
    }

    @Override
    public GetPodcastSubscriptionUseCase get() {
        return create();
    }
}
