/*
 * Stand-in for the Batch SDK's internal BeaconEvent (com.batch.android.g.e, not served by any
 * registry; own code): a beacon trigger was activated.
 */
package com.batch.android.g.e;

public class BeaconEvent {
    private final String triggerId;

    public BeaconEvent(String triggerId) {
        this.triggerId = triggerId;
    }

    public String getTriggerId() {
        return triggerId;
    }
}
