package app.model;

import app.di.subscription.SubscriptionRepository;

import jt.a_2;

public final class SyncSubscriptionUseCaseMembersInjector implements a_2<SyncSubscriptionUseCase> {
    /**
     * Writes the repository field directly; repeating the call replaces it.
     */
    public static void injectRepository(SyncSubscriptionUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
