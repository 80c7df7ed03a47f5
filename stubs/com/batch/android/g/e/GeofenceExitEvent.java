/*
 * Stand-in for the Batch SDK's internal GeofenceExitEvent (com.batch.android.g.e, not served by
 * any registry; own code).
 */
package com.batch.android.g.e;

import android.location.Location;

import java.util.Set;

public class GeofenceExitEvent extends GeofenceEvent {
    public GeofenceExitEvent(Set<String> geofenceIds, Location location) {
        super(geofenceIds, location);
    }
}
