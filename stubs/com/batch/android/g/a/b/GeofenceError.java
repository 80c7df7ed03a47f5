/*
 * Stand-in for the Batch SDK's internal GeofenceError (com.batch.android.g.a.b, not served by any
 * registry; own code): the text of a geofencing error code.
 */
package com.batch.android.g.a.b;

public final class GeofenceError {
    private GeofenceError() {
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 1000: return "Geofence service is not available now";
            case 1001: return "Too many geofences";
            case 1002: return "Too many pending intents";
            default: return "Unknown geofence error: " + code;
        }
    }
}
