package app.ui.audiolist;

import app.playlist.detail.SmartListFormPresenter2;


public final class DetailMembersInjector {

	/**
	 * Assigns the presenter straight to the fragment field; null is kept.
	 */
	public static void injectPresenter(SmartListFragment instance, SmartListFormPresenter2 presenter) {
		instance.mPresenter = presenter;
	}
}
