package com.galtetro.app.data.main.data;

import ha.b_2;

/**
 * Holds the banner, button text and deeplink strings, each mapped to the key named in its b_2
 * annotation.
 */
public class BannerResponse {

    @b_2("banner")
    private String banner;

    @b_2("buttonText")
    private String buttonText;

    @b_2("deeplink")
    private String deeplink;

    public String getBanner() {
        return banner;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }
}
