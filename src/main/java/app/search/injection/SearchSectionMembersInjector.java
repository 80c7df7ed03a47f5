/*
 * Stores a ViewMoreSearchPlaylistsPresenter in a ViewMorePlaylistsFragment's mPresenter field;
 * null is stored unchanged and a later call replaces it.
 */
package app.search.injection;

import com.galtetro.app.search.presentation.view.ViewMorePlaylistsFragment;


import search3.ViewMoreSearchPlaylistsPresenter;

/**
 * Sets only presenter.
 */
public final class SearchSectionMembersInjector {

    public static void injectPresenter(ViewMorePlaylistsFragment instance,
        ViewMoreSearchPlaylistsPresenter presenter) {
        instance.mPresenter = presenter;
    }

}
