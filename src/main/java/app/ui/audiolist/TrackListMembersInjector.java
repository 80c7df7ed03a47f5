/*
 * Static helper that assigns a DailyMixPresenter to a DailyMixFragment's dailyMixPresenter field.
 */
package app.ui.audiolist;

import app.playlist.detail.DailyMixPresenter;


public final class TrackListMembersInjector {

	public static void injectPresenter(DailyMixFragment instance, DailyMixPresenter presenter) {
		instance.dailyMixPresenter = presenter;
	}
}
