/*
 * Static helper that sets a PlaylistCreateFragment's presenter field to a SavePlaylistPresenter.
 */
package app.ui.audiolist;

import app.playlist.detail.SavePlaylistPresenter;


public final class ItemMembersInjector {

	public static void injectPresenter(PlaylistCreateFragment instance, SavePlaylistPresenter presenter) {
		instance.mPresenter = presenter;
	}
}
