package app.ui.audiolist;

import app.playlist.detail.SmartListFormPresenter;

import jt.a_2;

public final class AdapterMembersInjector implements a_2<SmListFormFragment> {

	/**
	 * Sets the fragment's presenter field directly, with no checks.
	 */
	public static void injectPresenter(SmListFormFragment instance, SmartListFormPresenter presenter) {
		instance.presenter = presenter;
	}
}
