package app.ui.audiolist;

import app.playlist.detail.SmartListFilterPresenter;

import jt.a_2;

public final class ViewMembersInjector implements a_2<SmListFilterFragment> {

	/**
	 * Direct assignment of the presenter field; null is stored as given.
	 */
	public static void injectPresenter(SmListFilterFragment instance, SmartListFilterPresenter presenter) {
		instance.presenter = presenter;
	}
}
