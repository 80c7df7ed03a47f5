package app.model;

import app.di.subscription.SubscriptionRepository;

import jt.a_2;

public final class UnsubscribeByUrlUseCaseMembersInjector implements a_2<UnsubscribeByUrlUseCase> {
    /**
     * Writes the repository field directly; repeating the call replaces it.
     */
    public static void injectRepository(UnsubscribeByUrlUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
