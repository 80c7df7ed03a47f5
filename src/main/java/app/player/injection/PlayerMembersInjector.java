/*
 * Static helpers that write two presenters and an analytics tracker directly into fields of an
 * ActionModeToolbar. Each setter is independent, so callers may inject in any order, and nothing
 * checks for null.
 */
package app.player.injection;

import app.analytics3.AnalyticsTracker;
import app.tordelia.AudioToolbarActionModePresenter;
import app.tordelia.PlaylistAudioDeletePresenter;


public final class PlayerMembersInjector {

	public static void injectPresenterAudio(ActionModeToolbar instance, AudioToolbarActionModePresenter presenterAudio) {
		instance.presenterAudio = presenterAudio;
	}

	public static void injectPlaylistPresenter(ActionModeToolbar instance, PlaylistAudioDeletePresenter playlistPresenter) {
		instance.playlistPresenter = playlistPresenter;
	}

	public static void injectAppAnalytics(ActionModeToolbar instance, AnalyticsTracker appAnalytics) {
		instance.appAnalytics = appAnalytics;
	}
}
