/*
 * Assigns the presenter and tracking handler of a ViewMoreCampaignFragment: the
 * ViewMoreSearchCampaignPresenter goes into mPresenter and the TrackingEventHandler into
 * analyticsTracker2. Both are unchecked assignments that may run in either order.
 */
package app.search.injection;

import com.galtetro.app.search.presentation.view.ViewMoreCampaignFragment;

import app.analytics3.TrackingEventHandler;


import search3.ViewMoreSearchCampaignPresenter;

/**
 * Writes public fields.
 */
public final class SearchResultsMembersInjector {

    public static void injectPresenter(ViewMoreCampaignFragment instance,
        ViewMoreSearchCampaignPresenter presenter) {
        instance.mPresenter = presenter;
    }

    public static void injectTrackingEventHandler(ViewMoreCampaignFragment instance,
        TrackingEventHandler trackingEventHandler) {
        instance.analyticsTracker2 = trackingEventHandler;
    }

}
