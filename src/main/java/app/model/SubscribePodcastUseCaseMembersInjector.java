/*
 * Places a SubscriptionRepository into the repository field of an existing SubscribePodcastUseCase
 * instance.
 */
package app.model;

import app.di.subscription.SubscriptionRepository;


public final class SubscribePodcastUseCaseMembersInjector {
    public static void injectRepository(SubscribePodcastUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
