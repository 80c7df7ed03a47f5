package app.model;

import app.di.subscription.SubscriptionRepository;

import jt.a_2;

public final class GetPodcastSubscriptionUseCaseMembersInjector implements a_2<GetPodcastSubscriptionUseCase> {
    /**
     * Writes the repository field directly; repeating the call replaces it.
     */
    public static void injectRepository(GetPodcastSubscriptionUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
