package com.galtetro.app.core.events.partial;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.model.GaltetroEventType;
import com.galtetro.core.user.model.GaltetroPartialEvent;

import javax.inject.Inject;

import app.events.EventRepository;
import app.store.event.StoreEvent;

/**
 * The listening in progress (the partial listening event the player keeps on the device) for the
 * partial events alarm: when the alarm fires it becomes a stored PARTIAL_LISTEN event of its audio
 * (sent later with the others); a new schedule drops the partial event kept so far.
 */
public class PartialEventStore {

    private final EventRepository repository;

    @Inject
    public PartialEventStore(EventRepository repository) {
        this.repository = repository;
    }

    /** A store of the partial event is scheduled: nothing to prepare, the event is read when the alarm fires. */
    public static void onStoreScheduled() {
    }

    /** Drops the partial event kept so far. */
    public static void removeEvents() {
        repository().flushEvents().blockingAwait();
    }

    /** Stores the partial event, if there is one, as a listening event of its audio. */
    public void storeEvents() {
        GaltetroPartialEvent partialEvent = repository.getPartialEvent().blockingGet();
        if (partialEvent != null && partialEvent.getAudioId() != 0) {
            repository.sendEvent(new StoreEvent(GaltetroEventType.PARTIAL_LISTEN, partialEvent.getAudioId(),
                    null, null, partialEvent)).blockingAwait();
        }
    }

    private static EventRepository repository() {
        return GaltetroApplication.getInstance().getComponent().get(EventRepository.class);
    }
}
