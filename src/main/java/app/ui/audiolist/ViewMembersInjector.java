/*
 * Static helper that sets an SmListFilterFragment's presenter field to a smart list filter
 * presenter.
 */
package app.ui.audiolist;

import app.playlist.detail.SmartListFilterPresenter;


public final class ViewMembersInjector {

	public static void injectPresenter(SmListFilterFragment instance, SmartListFilterPresenter presenter) {
		instance.mPresenter = presenter;
	}
}
