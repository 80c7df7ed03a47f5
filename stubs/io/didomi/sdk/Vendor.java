/*
 * Stand-in for Didomi's Vendor (the Didomi consent SDK is not served by any registry; own code):
 * a vendor id and the purposes it asks consent for.
 */
package io.didomi.sdk;

import java.util.List;

public class Vendor {
    private final String id;
    private final List<String> purposeIds;

    public Vendor(String id, List<String> purposeIds) {
        this.id = id;
        this.purposeIds = purposeIds;
    }

    public String getId() {
        return id;
    }

    public List<String> getPurposeIds() {
        return purposeIds;
    }

    /** Purposes used on legitimate interest: the stand-in's vendors ask consent for all. */
    public List<String> getLegIntPurposeIds() {
        return java.util.Collections.emptyList();
    }
}
