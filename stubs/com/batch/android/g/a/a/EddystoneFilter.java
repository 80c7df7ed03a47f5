/*
 * Stand-in for the Batch SDK's internal EddystoneFilter (com.batch.android.g.a.a, not served by
 * any registry; own code): a trigger for Eddystone beacons of a namespace, optionally one instance.
 */
package com.batch.android.g.a.a;

public class EddystoneFilter extends BeaconTrigger {
    private final String namespace;
    private final String instanceId;

    public EddystoneFilter(String id, String namespace, String instanceId) {
        super(id);
        this.namespace = namespace;
        this.instanceId = instanceId;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
