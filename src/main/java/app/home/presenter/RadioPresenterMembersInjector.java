package app.home.presenter;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics3.FacebookAnalytics;
import app.library.RadioFollowTask;
import app.playback3.ExecuteCoroutineDelegate;
import app.radio.DownloadState;

import com.galtetro.core.user.UserPreferences;


/**
 * Matches FeaturedRadioItemPresenterMembersInjector field for field, including userPrefs as the
 * preferences field.
 */
public final class RadioPresenterMembersInjector<T extends RadioPresenter.RadioView> {

	public static <T extends RadioPresenter.RadioView> void injectPlaybackController(RadioPresenter<T> instance,
			AnalyticsTracker playbackController) {
		instance.appAnalytics = playbackController;
	}

	public static <T extends RadioPresenter.RadioView> void injectContext(RadioPresenter<T> instance,
			Context context) {
		instance.context = context;
	}

	public static <T extends RadioPresenter.RadioView> void injectAnalytics(RadioPresenter<T> instance,
			ExecuteCoroutineDelegate analytics) {
		instance.executeCoroutineDelegate = analytics;
	}

	public static <T extends RadioPresenter.RadioView> void injectRouter(RadioPresenter<T> instance,
			FacebookAnalytics router) {
		instance.facebookEvents = router;
	}

	public static <T extends RadioPresenter.RadioView> void injectDownloader(RadioPresenter<T> instance,
			RadioFollowTask downloader) {
		instance.sendFollowRadioEvent = downloader;
	}

	/**
	 * DownloadState is stored in toggleRadioLike. Method and parameter names don't reflect that.
	 */
	public static <T extends RadioPresenter.RadioView> void injectAdsManager(RadioPresenter<T> instance,
			DownloadState adsManager) {
		instance.toggleRadioLike = adsManager;
	}

	public static <T extends RadioPresenter.RadioView> void injectUserPreferences(RadioPresenter<T> instance,
			UserPreferences userPreferences) {
		instance.userPrefs = userPreferences;
	}
}
