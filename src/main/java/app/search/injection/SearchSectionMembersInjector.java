package app.search.injection;

import com.galtetro.app.search.presentation.view.ViewMorePlaylistsFragment;

import jt.a_2;

import search3.ViewMoreSearchPlaylistsPresenter;

/**
 * Sets only presenter. The trackingData parameter is the ViewMoreSearchPlaylistsPresenter.
 */
public final class SearchSectionMembersInjector implements a_2<ViewMorePlaylistsFragment> {

    public static void injectTrackingData(ViewMorePlaylistsFragment instance,
        ViewMoreSearchPlaylistsPresenter trackingData) {
        instance.presenter = trackingData;
    }

}
