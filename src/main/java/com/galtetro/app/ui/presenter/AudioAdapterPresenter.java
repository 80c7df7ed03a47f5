package com.galtetro.app.ui.presenter;

import com.activeandroid.query.Select;
import com.galtetro.app.data.ads.model.DisplayAd;
import com.galtetro.app.data.ads.model.DisplayAdInfo;

/**
 * Presenter of an audio list adapter: on start it reads the stored ad configuration and gives the
 * list its "list into items" placement, when that is configured and active.
 */
public class AudioAdapterPresenter extends BasePresenter<AudioAdapterPresenter.PresenterView> {

    public interface PresenterView {
        /** The ad to show among the rows (its extra is the row it follows). */
        void setAd(DisplayAd displayAd);
    }

    @Override
    public void onStart() {
        DisplayAdInfo info = new Select().from(DisplayAdInfo.class).executeSingle();
        DisplayAd placement = info != null ? info.getListIntoItems() : null;
        if (placement != null && placement.getActive() && !placement.getAdId().isEmpty() && getView() != null) {
            getView().setAd(placement);
        }
    }
}
