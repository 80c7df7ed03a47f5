/*
 * Assigns an AnalyticsTracker to a RadiosByLikedPresenter's appAnalytics field, storing null
 * unchanged.
 */
package app.home.presenter;

import app.analytics3.AnalyticsTracker;


public final class RadiosByLikedPresenterMembersInjector {

	public static void injectAppAnalytics(RadiosByLikedPresenter instance,
			AnalyticsTracker appAnalytics) {
		instance.appAnalytics = appAnalytics;
	}
}
