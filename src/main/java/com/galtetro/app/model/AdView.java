/*
 * Holds a DisplayAd together with a Mobile Ads unit id, AdSize and AdRequest so they move as one
 * value. Despite sharing its simple name with the Mobile Ads view class, it is not a view. It has
 * no logic, and every field has a getter and setter with no null checks.
 */
package com.galtetro.app.model;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.galtetro.app.data.ads.model.DisplayAd;

public class AdView {
	
	private DisplayAd ad;
    private String unitId;
    private AdSize size;
    private AdRequest request;

    public AdView(DisplayAd ad, String unitId, AdSize size, AdRequest request) {
        this.ad = ad;
        this.unitId = unitId;
        this.size = size;
        this.request = request;
    }

    public DisplayAd getAd() {
        return ad;
    }

    public void setAd(DisplayAd ad) {
        this.ad = ad;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public AdSize getSize() {
        return size;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public AdRequest getRequest() {
        return request;
    }

    public void setRequest(AdRequest request) {
        this.request = request;
    }


}
