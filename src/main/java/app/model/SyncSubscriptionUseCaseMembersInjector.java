/*
 * Sets the repository field of an already constructed SyncSubscriptionUseCase to the given
 * SubscriptionRepository.
 */
package app.model;

import app.di.subscription.SubscriptionRepository;


public final class SyncSubscriptionUseCaseMembersInjector {
    public static void injectRepository(SyncSubscriptionUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
