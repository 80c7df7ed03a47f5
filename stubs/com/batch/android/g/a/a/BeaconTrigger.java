/*
 * Stand-in for the Batch SDK's internal BeaconTrigger (com.batch.android.g.a.a, not served by any
 * registry; own code): a beacon rule with its id.
 */
package com.batch.android.g.a.a;

public class BeaconTrigger {
    private final String id;

    public BeaconTrigger(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
