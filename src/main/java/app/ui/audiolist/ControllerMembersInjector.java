/*
 * Static helper that sets an SmKeywordFragment's presenter field to a keyword presenter.
 */
package app.ui.audiolist;

import app.playlist.detail.SmartListKeywordPresenter;


public final class ControllerMembersInjector {

	public static void injectPresenter(SmKeywordFragment instance, SmartListKeywordPresenter presenter) {
		instance.mPresenter = presenter;
	}
}
