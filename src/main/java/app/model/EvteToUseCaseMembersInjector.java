package app.model;

import app.di.subscription.SubscriptionRepository;

import jt.a_2;

public final class EvteToUseCaseMembersInjector implements a_2<EvteToUseCase> {
    /**
     * Writes the repository field directly; repeating the call replaces it.
     */
    public static void injectRepository(EvteToUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
