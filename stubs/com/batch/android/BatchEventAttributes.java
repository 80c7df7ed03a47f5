/*
 * Stand-in for the Batch SDK's BatchEventAttributes (not served by any registry; own code): the
 * named values sent with a tracked event.
 */
package com.batch.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class BatchEventAttributes {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public BatchEventAttributes put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public BatchEventAttributes put(String key, int value) {
        values.put(key, value);
        return this;
    }

    public BatchEventAttributes put(String key, long value) {
        values.put(key, value);
        return this;
    }

    public BatchEventAttributes put(String key, float value) {
        values.put(key, value);
        return this;
    }

    public BatchEventAttributes put(String key, double value) {
        values.put(key, value);
        return this;
    }

    public BatchEventAttributes put(String key, boolean value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
