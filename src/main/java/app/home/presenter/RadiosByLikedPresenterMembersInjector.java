package app.home.presenter;

import app.analytics3.AnalyticsTracker;

import jt.a_2;

/**
 * Sets only appAnalytics. The use case arrives through the constructor.
 */
public final class RadiosByLikedPresenterMembersInjector implements a_2<RadiosByLikedPresenter> {

	public static void injectPlaybackController(RadiosByLikedPresenter instance,
			AnalyticsTracker playbackController) {
		instance.appAnalytics = playbackController;
	}
}
