package app.ui.audiolist;

import app.playlist.detail.SmartListKeywordPresenter;

import jt.a_2;

public final class ControllerMembersInjector implements a_2<SmKeywordFragment> {

	/**
	 * Writes the presenter field directly; the field must stay non-private.
	 */
	public static void injectPresenter(SmKeywordFragment instance, SmartListKeywordPresenter presenter) {
		instance.presenter = presenter;
	}
}
