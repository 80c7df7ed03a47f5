/*
 * Stand-in for the Google Mobile Ads AdManagerAdRequest (newer than the build's ads-lite 19.0.1;
 * own code): the targeting of an Ad Manager request, kept for inspection; no ad is served.
 */
package com.google.android.gms.ads.admanager;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Built only through Builder, it keeps the builder's custom-targeting bundle, keyword list and
 * content URL as the same objects, so later builder calls still change it; unlike the Google
 * Mobile Ads class, it carries none of the builder's other settings.
 */
public class AdManagerAdRequest {
    private final Bundle customTargeting;
    private final List<String> keywords;
    private final String contentUrl;

    private AdManagerAdRequest(Builder b) {
        customTargeting = b.customTargeting;
        keywords = b.keywords;
        contentUrl = b.contentUrl;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();
        private final List<String> keywords = new ArrayList<>();
        private final List<String> categoryExclusions = new ArrayList<>();
        private final Bundle extras = new Bundle();
        private String contentUrl;
        private List<String> neighboringContentUrls;
        private String publisherProvidedId;
        private String requestAgent;
        private Location location;
        private int httpTimeoutMillis;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putStringArrayList(key, new ArrayList<>(values));
            return this;
        }

        public Builder addCategoryExclusion(String category) {
            categoryExclusions.add(category);
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /**
         * This stub ignores the extras; the Google Mobile Ads builder adds them to the request.
         */
        public Builder addNetworkExtras(NetworkExtras networkExtras) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle networkExtras) {
            extras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }

        public Builder addCustomEventExtrasBundle(Class<? extends CustomEvent> adapterClass, Bundle customEventExtras) {
            extras.putBundle(adapterClass.getName(), customEventExtras);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setNeighboringContentUrls(List<String> urls) {
            this.neighboringContentUrls = urls;
            return this;
        }

        public Builder setPublisherProvidedId(String id) {
            this.publisherProvidedId = id;
            return this;
        }

        public Builder setRequestAgent(String agent) {
            this.requestAgent = agent;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setHttpTimeoutMillis(int millis) {
            this.httpTimeoutMillis = millis;
            return this;
        }

        /**
         * Publisher-provided ID, neighboring URLs, category exclusions, extras, location, request
         * agent and timeout stay in the builder here.
         */
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
