/*
 * Stand-in for the Batch SDK's internal GeofenceEvent (com.batch.android.g.e, not served by any
 * registry; own code): the geofences a transition concerns and where it happened.
 */
package com.batch.android.g.e;

import android.location.Location;

import java.util.Set;

public class GeofenceEvent {
    private final Set<String> geofenceIds;
    private final Location location;

    public GeofenceEvent(Set<String> geofenceIds, Location location) {
        this.geofenceIds = geofenceIds;
        this.location = location;
    }

    public Set<String> getGeofenceIds() {
        return geofenceIds;
    }

    public Location getLocation() {
        return location;
    }
}
