package com.galtetro.app.ui.presenter;

import com.activeandroid.query.Select;
import com.galtetro.app.data.ads.model.DisplayAd;
import com.galtetro.app.data.ads.model.DisplayAdInfo;
import com.galtetro.app.data.ads.model.Type;

import javax.inject.Inject;

/**
 * Presenter of a banner placement ({@link Type}): once the screen exists it reads the stored ad
 * configuration and has the view load the placement's ad unit, in its slot; a placement that is
 * not configured or not active shows nothing.
 */
public class AdvertPresenter extends BasePresenter<AdvertPresenter.AdvertView> {

    public interface AdvertView {
        void loadAd(String adId, int slot);
    }

    private Type type;

    @Inject
    public AdvertPresenter() {
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void init() {
        DisplayAd ad = placement(new Select().from(DisplayAdInfo.class).executeSingle());
        if (ad != null && ad.getActive() && !ad.getAdId().isEmpty() && getView() != null) {
            getView().loadAd(ad.getAdId(), ad.getExtra());
        }
    }

    private DisplayAd placement(DisplayAdInfo info) {
        if (info == null || type == null) return null;
        switch (type) {
            case HomeUnderGallery:
                return info.getHomeUnderGallery();
            case HomeIntoList:
                return info.getHomeIntoList();
            case ListIntoItems:
                return info.getListIntoItems();
            case MyivooxTop:
                return info.getMyivooxTop();
            default:
                return null;
        }
    }
}
