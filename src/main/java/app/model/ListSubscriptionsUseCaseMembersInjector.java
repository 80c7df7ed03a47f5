package app.model;

import app.di.subscription.SubscriptionRepository;

import jt.a_2;

public final class ListSubscriptionsUseCaseMembersInjector implements a_2<ListSubscriptionsUseCase> {
    /**
     * Writes the repository field directly; repeating the call replaces it.
     */
    public static void injectRepository(ListSubscriptionsUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
