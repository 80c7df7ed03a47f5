/*
 * Static helper that stores a favourite playlist presenter in the favsPrsenter field of a
 * FavouriteAudioListFragment.
 */
package app.ui.audiolist;

import app.playlist.detail.FavouritePlaylistPresenter;


public final class FragmentMembersInjector {

	public static void injectFavouritePlaylistPresenter(FavouriteAudioListFragment instance,
	    FavouritePlaylistPresenter favouritePlaylistPresenter) {
		instance.favsPrsenter = favouritePlaylistPresenter;
	}
}
