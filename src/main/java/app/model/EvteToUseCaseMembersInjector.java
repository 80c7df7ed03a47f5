/*
 * Sets the repository field of an existing EvteToUseCase after it has been constructed.
 */
package app.model;

import app.di.subscription.SubscriptionRepository;


public final class EvteToUseCaseMembersInjector {
    public static void injectRepository(EvteToUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
