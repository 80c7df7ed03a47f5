/*
 * Fills the podcastRepository and repository fields of an existing ToggleSubscriptionUseCase
 * through two setters. The setters touch separate fields, so their call order does not matter.
 */
package app.model;

import app.data.podcast.PodcastRepository;
import app.di.subscription.SubscriptionRepository;


public final class ToggleSubscriptionUseCaseMembersInjector {
    public static void injectPodcastRepository(ToggleSubscriptionUseCase instance, PodcastRepository podcastRepository) {
        instance.podcastRepository = podcastRepository;
    }

    public static void injectRepository(ToggleSubscriptionUseCase instance, SubscriptionRepository repository) {
        instance.repository = repository;
    }
}
