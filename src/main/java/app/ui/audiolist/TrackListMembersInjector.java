package app.ui.audiolist;

import app.playlist.detail.DailyMixPresenter;

import jt.a_2;

public final class TrackListMembersInjector implements a_2<DailyMixFragment> {

	/**
	 * Stores the presenter directly in the fragment's field, without any checks.
	 */
	public static void injectPresenter(DailyMixFragment instance, DailyMixPresenter presenter) {
		instance.presenter = presenter;
	}
}
