/*
 * Static helper that sets the presenter field of an SmListFormFragment to a
 * SmartListFormPresenter.
 */
package app.ui.audiolist;

import app.playlist.detail.SmartListFormPresenter;


public final class AdapterMembersInjector {

	public static void injectPresenter(SmListFormFragment instance, SmartListFormPresenter presenter) {
		instance.mPresenter = presenter;
	}
}
