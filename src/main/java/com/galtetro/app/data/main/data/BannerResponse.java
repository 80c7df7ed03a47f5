package com.galtetro.app.data.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the banner, button text and deeplink strings, each mapped to the key named in its SerializedName
 * annotation.
 */
public class BannerResponse {

    @SerializedName("banner")
    private String banner;

    @SerializedName("buttonText")
    private String buttonText;

    @SerializedName("deeplink")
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
