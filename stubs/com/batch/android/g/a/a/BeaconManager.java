/*
 * Stand-in for the Batch SDK's internal BeaconManager (com.batch.android.g.a.a, not served by any
 * registry; own code): holds the beacon triggers (null until set up); beacons need Google Play
 * services' Nearby, which isn't available here, so the device is reported incompatible.
 */
package com.batch.android.g.a.a;

import android.content.Context;

import java.util.List;

public final class BeaconManager {
    public enum CompatibilityStatus { COMPATIBLE, INCOMPATIBLE }

    private static final BeaconManager INSTANCE = new BeaconManager();
    private List<BeaconTrigger> triggers;

    public static BeaconManager getInstance() {
        return INSTANCE;
    }

    public CompatibilityStatus getCompatibilityStatus(Context context) {
        return CompatibilityStatus.INCOMPATIBLE;
    }

    public List<BeaconTrigger> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<BeaconTrigger> triggers) {
        this.triggers = triggers;
    }
}
