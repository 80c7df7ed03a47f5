/*
 * Stand-in for the Batch SDK's internal EventDispatcher (com.batch.android.i, not served by any
 * registry; own code): hands events to the registered listeners.
 */
package com.batch.android.i;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher {
    public interface Listener {
        void onEvent(Object event);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void dispatch(Object event) {
        for (Listener l : listeners) l.onEvent(event);
    }
}
