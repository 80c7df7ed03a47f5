/*
 * Stand-in for the Batch SDK's internal EventTracker (com.batch.android.i, not served by any
 * registry; own code): records internal events (name and parameters) in memory; no server is
 * reached.
 */
package com.batch.android.i;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String name, Map<String, Object> parameters) {
        events.add(name + " " + parameters);
    }

    public List<String> getEvents() {
        return events;
    }
}
