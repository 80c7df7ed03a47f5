package app.ui.audiolist;

import app.playlist.detail.SavePlaylistPresenter;

import jt.a_2;

public final class ItemMembersInjector implements a_2<PlaylistCreateFragment> {

	/**
	 * Direct field write; the fragment's presenter field must stay accessible here.
	 */
	public static void injectPresenter(PlaylistCreateFragment instance, SavePlaylistPresenter presenter) {
		instance.presenter = presenter;
	}
}
