package app.ui.audiolist;

import app.playlist.detail.PendingAudiosPresenter;

import jt.a_2;

public final class HolderMembersInjector implements a_2<PendingAudioListFragment> {

	/**
	 * Assigns pendingPresenter straight on the fragment; null passes through unchanged.
	 */
	public static void injectPendingPresenter(PendingAudioListFragment instance, PendingAudiosPresenter presenter) {
		instance.pendingPresenter = presenter;
	}
}
