package app.model;

import app.di.subscription.SubscriptionRepository;

import jt.a_2;

public final class IsSubscribedUseCaseMembersInjector implements a_2<IsSubscribedUseCase> {
    /**
     * Writes the repository field directly; repeating the call replaces it.
     */
    public static void injectRepository(IsSubscribedUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
