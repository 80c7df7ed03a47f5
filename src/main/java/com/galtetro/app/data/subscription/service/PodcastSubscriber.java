package com.galtetro.app.data.subscription.service;

import app.di.subscription.SubscriptionRepository;

import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Subscription;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

/**
 * Subscribes the user to a podcast for the older screens: the subscription repository does the
 * work (the local row, the server call, the unread count) and the stored subscription of the
 * podcast is emitted, on the main thread, once it is done. The session or user the screens pass
 * is the stored session the repository subscribes with.
 */
public class PodcastSubscriber {

    private final SubscriptionRepository repository;

    @Inject
    public PodcastSubscriber(SubscriptionRepository repository) {
        this.repository = repository;
    }

    public Single<Subscription> subscribeToPodcast(Podcast podcast, long session) {
        return repository.subscribe(podcast, true)
                .andThen(repository.observeSubscription(podcast).firstOrError())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<Subscription> subscribe(Podcast podcast, long session) {
        return subscribeToPodcast(podcast, session);
    }

    public Single<Subscription> subscribeTo(Podcast podcast, long session) {
        return subscribeToPodcast(podcast, session);
    }
}
