package com.galtetro.app.ui.presenter;

import com.activeandroid.query.Select;
import com.galtetro.app.data.ads.model.DisplayAd;
import com.galtetro.app.data.ads.model.DisplayAdInfo;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Presenter of the home's suggestion lists: the banner shown among the suggestions. On start (and
 * on each refresh) it reads the stored ad configuration; when the home's "into list" placement is
 * configured and active, the list builds the banner of its ad unit for its slot, else the list
 * hears there is no ad. A refresh then tells the list to redraw.
 */
public class SuggestionsPresenter {

    /** The recycler list of suggestions. */
    public interface SuggestionsPresenterCallback {
        PublisherAdView createAdView(String adUnitId, int position);

        void onAdLoaded(PublisherAdView publisherAdView);

        void onNoAds();

        void onNeedsRefresh();
    }

    /** The older list of suggestions. */
    public interface Callback {
        PublisherAdView createAdView(String adId, int slot);

        void onAdViewReady(PublisherAdView adView);

        void onDataReady();
    }

    private SuggestionsPresenterCallback listCallback;
    private Callback callback;

    public void attach(SuggestionsPresenterCallback listCallback) {
        this.listCallback = listCallback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        DisplayAdInfo info = new Select().from(DisplayAdInfo.class).executeSingle();
        DisplayAd placement = info != null ? info.getHomeIntoList() : null;
        boolean active = placement != null && placement.getActive() && !placement.getAdId().isEmpty();
        if (listCallback != null) {
            if (active) {
                listCallback.onAdLoaded(listCallback.createAdView(placement.getAdId(), placement.getExtra()));
            } else {
                listCallback.onNoAds();
            }
        }
        if (callback != null) {
            if (active) callback.onAdViewReady(callback.createAdView(placement.getAdId(), placement.getExtra()));
            callback.onDataReady();
        }
    }

    public void refresh() {
        start();
        if (listCallback != null) listCallback.onNeedsRefresh();
    }
}
