package app.model;

import app.di.subscription.SubscriptionRepository;

import jt.a_2;

public final class SubscribePodcastUseCaseMembersInjector implements a_2<SubscribePodcastUseCase> {
    /**
     * Assigns the repository field directly; a second call replaces it.
     */
    public static void injectRepository(SubscribePodcastUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
