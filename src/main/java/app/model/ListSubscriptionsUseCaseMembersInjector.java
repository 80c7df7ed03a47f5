/*
 * Stores the given SubscriptionRepository in the mRepository field of an existing
 * ListSubscriptionsUseCase.
 */
package app.model;

import app.di.subscription.SubscriptionRepository;


public final class ListSubscriptionsUseCaseMembersInjector {
    public static void injectRepository(ListSubscriptionsUseCase instance, SubscriptionRepository repository) {
        instance.mRepository = repository;
    }
}
