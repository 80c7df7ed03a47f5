/*
 * Stand-in for Didomi's CurrentUserStatusTransaction (the Didomi consent SDK is not served by
 * any registry; own code): vendors and purposes to enable, stored together by commit().
 */
package io.didomi.sdk;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class CurrentUserStatusTransaction {
    private final Didomi didomi;
    private final Set<String> vendors = new LinkedHashSet<>();
    private final Set<String> purposes = new LinkedHashSet<>();

    CurrentUserStatusTransaction(Didomi didomi) {
        this.didomi = didomi;
    }

    public CurrentUserStatusTransaction enableVendor(String id) {
        vendors.add(id);
        return this;
    }

    public CurrentUserStatusTransaction enablePurposes(String... ids) {
        purposes.addAll(Arrays.asList(ids));
        return this;
    }

    /** Stores the choices; true when they changed what was stored. */
    public boolean commit() {
        return didomi.enable(vendors, purposes);
    }
}
