package app.ui.audiolist;

import app.playlist.detail.FavouritePlaylistPresenter;

import jt.a_2;

public final class FragmentMembersInjector implements a_2<FavouriteAudioListFragment> {

	/**
	 * Sets favouritesPresenter directly; no validation or copying of the presenter.
	 */
	public static void injectFavouritesPresenter(FavouriteAudioListFragment instance,
	    FavouritePlaylistPresenter presenter) {
		instance.favouritesPresenter = presenter;
	}
}
