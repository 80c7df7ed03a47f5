/*
 * Stand-in for Google Analytics v3's MapBuilder (never on a registry; own code): builds the
 * field map of a hit (event or app view).
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder b = new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label);
        return value == null ? b : b.set("&ev", value.toString());
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public MapBuilder set(String key, String value) {
        if (value != null) map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
