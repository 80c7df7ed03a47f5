/*
 * Assigns a SubscriptionRepository to the mRepository field of an already created
 * GetPodcastSubscriptionUseCase.
 */
package app.model;

import app.di.subscription.SubscriptionRepository;


public final class GetPodcastSubscriptionUseCaseMembersInjector {
    public static void injectRepository(GetPodcastSubscriptionUseCase instance, SubscriptionRepository repository) {
        instance.mRepository = repository;
    }
}
