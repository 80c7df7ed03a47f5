/*
 * Stand-in for Google Analytics v3's Tracker (the GA v3 SDK jar was never on a registry; own
 * code): keeps its fields and records each sent hit in memory (getSentHits); nothing is sent to
 * Google.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<>());

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(fields);
        all.putAll(hit);
        sent.add(all);
    }

    public List<Map<String, String>> getSentHits() {
        return sent;
    }
}
