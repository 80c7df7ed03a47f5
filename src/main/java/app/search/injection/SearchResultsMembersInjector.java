package app.search.injection;

import com.galtetro.app.search.presentation.view.ViewMoreCampaignFragment;

import app.analytics3.TrackingEventHandler;


import search3.ViewMoreSearchCampaignPresenter;

/**
 * Writes public fields: searchData becomes presenter and navigator becomes analyticsTracker, so
 * rename by field.
 */
public final class SearchResultsMembersInjector {

    public static void injectSearchData(ViewMoreCampaignFragment instance,
        ViewMoreSearchCampaignPresenter searchData) {
        instance.mPresenter = searchData;
    }

    public static void injectNavigator(ViewMoreCampaignFragment instance,
        TrackingEventHandler navigator) {
        instance.analyticsTracker2 = navigator;
    }

}
