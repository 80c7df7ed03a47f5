package app.search.injection;

import com.galtetro.app.search.presentation.view.ViewMorePlaylistsFragment;


import search3.ViewMoreSearchPlaylistsPresenter;

/**
 * Sets only presenter. The trackingData parameter is the ViewMoreSearchPlaylistsPresenter.
 */
public final class SearchSectionMembersInjector {

    public static void injectTrackingData(ViewMorePlaylistsFragment instance,
        ViewMoreSearchPlaylistsPresenter trackingData) {
        instance.mPresenter = trackingData;
    }

}
