/*
 * Stand-in for the Batch SDK's internal IBeaconFilter (com.batch.android.g.a.a, not served by any
 * registry; own code): a trigger for iBeacons of a uuid, and optionally a major and minor.
 */
package com.batch.android.g.a.a;

public class IBeaconFilter extends BeaconTrigger {
    private final String uuid;
    private final Short major;
    private final Short minor;

    public IBeaconFilter(String id, String uuid, Short major, Short minor) {
        super(id);
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String getUuid() {
        return uuid;
    }

    public Short getMajor() {
        return major;
    }

    public Short getMinor() {
        return minor;
    }
}
