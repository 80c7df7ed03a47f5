/*
 * Static helpers that fill four fields of a PlaylistFragment: its audio playlist adapter, detail
 * presenter, audio view mapper and user preferences. Each call writes one field directly with no
 * null check, so the order of calls does not matter.
 */
package app.ui.audiolist;

import app.adapter2.AudioPlaylistAdapter;
import audiolist.AudioViewTransformer;
import app.playlist.detail.PlaylistDetailPresenter;

import com.galtetro.core.user.UserPreferences;


public final class PlayerFragmentMembersInjector {

	public static void injectAdapter(PlaylistFragment instance, AudioPlaylistAdapter adapter) {
		instance.mAdapter = adapter;
	}

	public static void injectPlaylistPresenter(PlaylistFragment instance, PlaylistDetailPresenter presenter) {
		instance.playlistPresenter = presenter;
	}

	public static void injectAudioPlaylistMapper(PlaylistFragment instance, AudioViewTransformer mapper) {
		instance.audioPlaylistMapper = mapper;
	}

	public static void injectUserPreferences(PlaylistFragment instance, UserPreferences userPreferences) {
		instance.userPreferences = userPreferences;
	}
}
