/*
 * Stand-in for the Batch SDK's bundled JSONObject (com.batch.android.json, not served by any
 * registry; own code), over Android's org.json.JSONObject.
 */
package com.batch.android.json;

import java.util.Map;

public class JSONObject {
    private final org.json.JSONObject json;

    public JSONObject(Map<String, ?> values) {
        json = new org.json.JSONObject(values);
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            json.put(key, value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
