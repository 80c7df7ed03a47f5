/*
 * Pairs one display ad with an optional podcast id; the id is a public field, while the ad is read
 * only through its getter.
 */
package com.galtetro.app.data.ads.model;

public class AdWrapper {

    private DisplayAd mDisplayAd;

    public Long autoPromoPodcastId;

    public AdWrapper(DisplayAd displayAd, Long autoPromoPodcastId) {
        mDisplayAd = displayAd;
        this.autoPromoPodcastId = autoPromoPodcastId;
    }

    public DisplayAd getDisplayAd() {
        return mDisplayAd;
    }

}
