package com.galtetro.app.ui.presenter;

import android.content.Context;

import com.galtetro.app.data.ads.model.DisplayAd;
import com.galtetro.app.model.AudioView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.vicpin.presenteradapter.ViewHolderPresenter;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Presenter of an ad row of an audio list: the row's display ad (its ad unit and height) as a
 * native express ad. The ad of each ad unit is built and requested once per row and handed again
 * when that row shows that unit later, so a recycled row does not request it anew.
 */
public class AdPresenter extends ViewHolderPresenter<AudioView, AdPresenter.AdView> {

    public interface AdView {
        void addAdView(NativeExpressAdView adView);
    }

    /** The ads built so far, by ad unit. */
    private final Map<String, NativeExpressAdView> ADS = new HashMap<>();

    private final Context context;

    @Inject
    public AdPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onBind() {
        AudioView item = getData();
        if (item == null || item.getAdWrapper() == null || getView() == null) return;
        DisplayAd displayAd = item.getAdWrapper().getDisplayAd();
        if (displayAd == null || !displayAd.getActive()) return;
        getView().addAdView(adFor(displayAd));
    }

    private NativeExpressAdView adFor(DisplayAd displayAd) {
        NativeExpressAdView adView = ADS.get(displayAd.getAdId());
        if (adView == null) {
            adView = new NativeExpressAdView(context);
            adView.setAdUnitId(displayAd.getAdId());
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, displayAd.getHeight()));
            adView.loadAd(new AdRequest.Builder().build());
            ADS.put(displayAd.getAdId(), adView);
        }
        return adView;
    }
}
