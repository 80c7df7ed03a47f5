/*
 * Sets the appAnalytics field of a RadioCarouselPresenter by plain assignment; null is kept.
 */
package app.home.presenter;

import app.analytics3.AnalyticsTracker;


public final class ViewHolderMembersInjector {

	public static void injectAppAnalytics(RadioCarouselPresenter instance,
			AnalyticsTracker appAnalytics) {
		instance.appAnalytics = appAnalytics;
	}
}
