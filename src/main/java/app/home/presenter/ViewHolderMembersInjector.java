package app.home.presenter;

import app.analytics3.AnalyticsTracker;

import jt.a_2;

/**
 * Targets RadioCarouselPresenter and sets only appAnalytics.
 */
public final class ViewHolderMembersInjector
		implements a_2<RadioCarouselPresenter> {

	public static void injectPlaybackController(RadioCarouselPresenter instance,
			AnalyticsTracker playbackController) {
		instance.appAnalytics = playbackController;
	}
}
