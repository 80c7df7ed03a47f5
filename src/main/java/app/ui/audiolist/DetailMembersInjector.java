/*
 * Static helper that assigns a SmartListPresenter to a SmartListFragment's presenter field.
 */
package app.ui.audiolist;

import app.playlist.detail.SmartListPresenter;


public final class DetailMembersInjector {

	public static void injectPresenter(SmartListFragment instance, SmartListPresenter presenter) {
		instance.mPresenter = presenter;
	}
}
