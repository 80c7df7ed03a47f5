package com.galtetro.app.ui.presenter.home;

import com.galtetro.app.model.Radio;
import com.vicpin.presenteradapter.ViewHolderPresenter;

/**
 * Presenter of one featured radio row: on each bind it pushes the radio's image and name to the
 * row.
 */
public class FeaturedRadioPresenter extends ViewHolderPresenter<Radio, FeaturedRadioPresenter.FeaturedRadioPresenterView> {

    @Override
    public void onBind() {
        getView().loadImage(getData().getImage());
        getView().showName(getData().getName());
    }

    public interface FeaturedRadioPresenterView {
        void loadImage(String image);

        void showName(String name);
    }
}
