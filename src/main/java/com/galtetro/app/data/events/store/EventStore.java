package com.galtetro.app.data.events.store;

import com.galtetro.app.data.events.api.EventService;

import javax.inject.Inject;

import app.events.EventRepository;
import rx.Observable;

/**
 * The listening events kept on the device until they are sent, for the events alarm: the app's
 * event repository sends them (and removes those sent) and counts those still waiting.
 */
public class EventStore {

    private final EventRepository repository;

    @Inject
    public EventStore(EventRepository repository) {
        this.repository = repository;
    }

    /** Sends the stored events; emits once they are sent (or there were none), fails when sending failed. */
    public Observable<EventService.EventResponse> sendEvents() {
        return Observable.fromCallable(() -> {
            repository.sendEvents().blockingAwait();
            return new EventService.EventResponse();
        });
    }

    /** How many events wait to be sent (at most the one batch a send takes). */
    public long countPendingEvents() {
        return repository.getCache().loadEvents().size();
    }
}
