/*
 * Holds ad settings parsed from a JSON response and turns them into an AdsInfo. Gson fills the
 * private fields, reading urlWithCompanion from the url_with_companion key. getAdInfo passes
 * frequency, type and the tracking list across as they are. It flattens each of the two url lists
 * into one string through the serializer methods, so AdsInfo receives strings rather than lists.
 */
package com.galtetro.app.data.ads.model;

import com.galtetro.app.model.AdsInfo;
import com.galtetro.app.model.AdsType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsInfoResponse {

    /**
     * Both serializers write this separator after every url, so any code that splits the strings
     * back apart must use this exact three-character sequence.
     */
    public static final String URL_DELIMITER = "|+|";

    private int frequency;
    /**
     * Type of ad.
     */
    private AdsType type;
    private List<String> url;
    @SerializedName("url_with_companion")
    private List<String> urlWithCompanion;

    private List<String> tracking;


    public AdsInfo getAdInfo() {
        AdsInfo adsInfo = new AdsInfo();
        adsInfo.setFrequency(getFrequency());
        adsInfo.setType(getType());
        adsInfo.setUrl(getSerializedUrl());
        adsInfo.setUrlWithCompanion(getSerializedCompanionUrl());
        adsInfo.setTracking(tracking);
        return adsInfo;
    }


    public int getFrequency() {
        return frequency;
    }

    /**
     * Returns the companion urls joined, each followed by URL_DELIMITER.
     *
     * @return serialized url's
     */
    public String getSerializedCompanionUrl() {
        // The result starts empty, so a null or empty list gives an empty string, never null.
        String result = "";
        if (urlWithCompanion != null) {
            for (String itemUrl : urlWithCompanion) {
                // The delimiter follows every url, the last one included, so ["a", "b"] becomes
                // "a|+|b|+|". A null element is appended as the text null.
                result += itemUrl + URL_DELIMITER;
            }
        }
        return result;
    }

    /**
     * Returns the urls joined, each followed by URL_DELIMITER.
     *
     * @return serialized url's
     */
    public String getSerializedUrl() {
        String result = "";
        if (url != null) {
            for (String itemUrl : url) {
                // This uses the same trailing-delimiter rule as the companion list, so a single
                // url "a" becomes "a|+|".
                result += itemUrl + URL_DELIMITER;
            }
        }
        return result;
    }

    public AdsType getType() {
        return type;
    }

    public List<String> getUrl() {
        return url;
    }

    public List<String> getUrlWithCompanion() {
        return urlWithCompanion;
    }


    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setType(AdsType type) {
        this.type = type;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public void setUrlWithCompanion(List<String> urlWithCompanion) {
        this.urlWithCompanion = urlWithCompanion;
    }

    @Override
    public String toString() {
        // Only the url list is shown (or null), followed by a newline.
        return String.valueOf(url) + "\n";
    }
}
