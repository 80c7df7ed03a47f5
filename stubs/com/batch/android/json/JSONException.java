/*
 * Stand-in for the Batch SDK's bundled JSONException (com.batch.android.json, not served by any
 * registry; own code).
 */
package com.batch.android.json;

public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }
}
