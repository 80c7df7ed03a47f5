/*
 * Assigns a SubscriptionRepository to the repository field of an existing UnsubscribeByUrlUseCase.
 */
package app.model;

import app.di.subscription.SubscriptionRepository;


public final class UnsubscribeByUrlUseCaseMembersInjector {
    public static void injectRepository(UnsubscribeByUrlUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
