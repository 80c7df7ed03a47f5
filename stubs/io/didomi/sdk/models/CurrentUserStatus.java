/*
 * Stand-in for Didomi's models.CurrentUserStatus (the Didomi consent SDK is not served by any
 * registry; own code): the user's stored choice for each purpose and vendor, with the user id,
 * consent string and regulation.
 */
package io.didomi.sdk.models;

import java.util.Map;

public class CurrentUserStatus {
    public static class PurposeStatus {
        private final String id;
        private final boolean enabled;

        public PurposeStatus(String id, boolean enabled) {
            this.id = id;
            this.enabled = enabled;
        }

        public String getId() {
            return id;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class VendorStatus {
        private final String id;
        private final boolean enabled;

        public VendorStatus(String id, boolean enabled) {
            this.id = id;
            this.enabled = enabled;
        }

        public String getId() {
            return id;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public enum Regulation { GDPR, NONE }

    private final Map<String, PurposeStatus> purposes;
    private final Map<String, VendorStatus> vendors;
    private final String userId;
    private final String consentString;

    public CurrentUserStatus(Map<String, PurposeStatus> purposes, Map<String, VendorStatus> vendors,
                             String userId, String consentString) {
        this.purposes = purposes;
        this.vendors = vendors;
        this.userId = userId;
        this.consentString = consentString;
    }

    public Map<String, PurposeStatus> getPurposes() {
        return purposes;
    }

    public Map<String, VendorStatus> getVendors() {
        return vendors;
    }

    public String getUserId() {
        return userId;
    }

    public String getConsentString() {
        return consentString;
    }

    /** Google's additional consent string: this stand-in records none. */
    public String getAdditionalConsent() {
        return "";
    }

    public Regulation getRegulation() {
        return Regulation.GDPR;
    }
}
