/*
 * Static helper that assigns a pending audios presenter to a PendingAudioListFragment's
 * pendingPresenter field.
 */
package app.ui.audiolist;

import app.playlist.detail.PendingAudiosPresenter;


public final class HolderMembersInjector {

	public static void injectPendingPresenter(PendingAudioListFragment instance, PendingAudiosPresenter presenter) {
		instance.pendingPresenter = presenter;
	}
}
