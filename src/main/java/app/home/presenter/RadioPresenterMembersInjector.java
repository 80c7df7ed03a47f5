/*
 * Assigns the dependencies of a RadioPresenter to its fields, one static method each, using the
 * same field names as FeaturedRadioItemPresenterMembersInjector. No method checks its argument or
 * depends on another, so they can run in any order and the last call for a field wins.
 */
package app.home.presenter;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics3.FacebookAnalytics;
import app.library.RadioFollowTask;
import app.playback3.ExecuteCoroutineDelegate;
import app.radio.DownloadState;

import com.galtetro.core.user.UserPreferences;


public final class RadioPresenterMembersInjector<T extends RadioPresenter.RadioView> {

	public static <T extends RadioPresenter.RadioView> void injectAppAnalytics(RadioPresenter<T> instance,
			AnalyticsTracker appAnalytics) {
		instance.appAnalytics = appAnalytics;
	}

	public static <T extends RadioPresenter.RadioView> void injectContext(RadioPresenter<T> instance,
			Context context) {
		instance.context = context;
	}

	public static <T extends RadioPresenter.RadioView> void injectExecuteCoroutineDelegate(RadioPresenter<T> instance,
			ExecuteCoroutineDelegate executeCoroutineDelegate) {
		instance.executeCoroutineDelegate = executeCoroutineDelegate;
	}

	/**
	 * facebookEvents is a second analytics field, set apart from appAnalytics.
	 */
	public static <T extends RadioPresenter.RadioView> void injectFacebookEvents(RadioPresenter<T> instance,
			FacebookAnalytics facebookEvents) {
		instance.facebookEvents = facebookEvents;
	}

	public static <T extends RadioPresenter.RadioView> void injectSendFollowRadioEvent(RadioPresenter<T> instance,
			RadioFollowTask sendFollowRadioEvent) {
		instance.sendFollowRadioEvent = sendFollowRadioEvent;
	}

	/**
	 * DownloadState is stored in toggleRadioLike.
	 */
	public static <T extends RadioPresenter.RadioView> void injectDownloadState(RadioPresenter<T> instance,
			DownloadState downloadState) {
		instance.toggleRadioLike = downloadState;
	}

	/**
	 * The field is userPrefs here, as in the featured radio presenter, while the podcast and audio
	 * item presenters use userPreferences.
	 */
	public static <T extends RadioPresenter.RadioView> void injectUserPreferences(RadioPresenter<T> instance,
			UserPreferences userPreferences) {
		instance.userPrefs = userPreferences;
	}
}
