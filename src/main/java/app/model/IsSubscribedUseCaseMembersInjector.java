/*
 * Writes a SubscriptionRepository into the repository field of an already constructed
 * IsSubscribedUseCase.
 */
package app.model;

import app.di.subscription.SubscriptionRepository;


public final class IsSubscribedUseCaseMembersInjector {
    public static void injectRepository(IsSubscribedUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
