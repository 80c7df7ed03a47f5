/*
 * Callback told whether a VAST banner finished loading or failed.
 */
package com.galtetro.app.model.vast;

public interface VastBannerCallback {
    void onVastBannerLoaded();
    void onVastBannerFailed();
}
