package app.ui.audiolist;

import app.playlist.detail.SmartListFormPresenter2;

import jt.a_2;

public final class DetailMembersInjector implements a_2<SmartListFragment> {

	/**
	 * Assigns the presenter straight to the fragment field; null is kept.
	 */
	public static void injectPresenter(SmartListFragment instance, SmartListFormPresenter2 presenter) {
		instance.presenter = presenter;
	}
}
