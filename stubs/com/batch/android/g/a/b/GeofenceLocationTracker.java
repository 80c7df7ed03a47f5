/*
 * Stand-in for the Batch SDK's internal GeofenceLocationTracker (com.batch.android.g.a.b, not
 * served by any registry; own code): geofences come from Batch's servers, which are not reached,
 * so a refresh only remembers the last location.
 */
package com.batch.android.g.a.b;

import android.content.Context;
import android.location.Location;

public final class GeofenceLocationTracker {
    private static final GeofenceLocationTracker INSTANCE = new GeofenceLocationTracker();
    private Location lastLocation;

    public static GeofenceLocationTracker getInstance() {
        return INSTANCE;
    }

    public void refreshGeofences(Context context, Location location) {
        lastLocation = location;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
