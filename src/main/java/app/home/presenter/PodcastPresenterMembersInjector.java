package app.home.presenter;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.library.PodcastFollowTask;
import app.notification.NotificationRequestPolicy;
import app.model.ToggleSubscriptionUseCase;
import app.playback3.ExecuteCoroutineDelegate;
import app.usecase2.RelatedPodcastsUseCase;

import com.galtetro.core.user.UserPreferences;


public final class PodcastPresenterMembersInjector<T extends PodcastPresenter.PodcastView> {

	public static <T extends PodcastPresenter.PodcastView> void injectPlaybackController(PodcastPresenter<T> instance,
			AnalyticsTracker playbackController) {
		instance.appAnalytics = playbackController;
	}

	public static <T extends PodcastPresenter.PodcastView> void injectContext(PodcastPresenter<T> instance,
			Context context) {
		instance.context = context;
	}

	public static <T extends PodcastPresenter.PodcastView> void injectAnalytics(PodcastPresenter<T> instance,
			ExecuteCoroutineDelegate analytics) {
		instance.executeCoroutineDelegate = analytics;
	}

	/**
	 * RelatedPodcastsUseCase is stored in relatedPodcasts here, but in resizeHelper in
	 * AudioItemPresenter.
	 */
	public static <T extends PodcastPresenter.PodcastView> void injectSubscriptions(PodcastPresenter<T> instance,
			RelatedPodcastsUseCase subscriptions) {
		instance.getRelatedPodcasMultisubs = subscriptions;
	}

	public static <T extends PodcastPresenter.PodcastView> void injectDownloader(PodcastPresenter<T> instance,
			PodcastFollowTask downloader) {
		instance.sendFollowPodcastEventUseCase = downloader;
	}

	/**
	 * NotificationRequestPolicy is stored in shouldShowNotificationRequestScreen. The counter name
	 * does not match it.
	 */
	public static <T extends PodcastPresenter.PodcastView> void injectCounter(PodcastPresenter<T> instance,
			NotificationRequestPolicy counter) {
		instance.shouldShowNotificationRequestScreen = counter;
	}

	/**
	 * ToggleSubscriptionUseCase goes into togglePodcastSubscription, whereas AudioItemPresenter
	 * keeps it in audioRepository.
	 */
	public static <T extends PodcastPresenter.PodcastView> void injectFavorites(PodcastPresenter<T> instance,
			ToggleSubscriptionUseCase favorites) {
		instance.togglePodcastSubscription = favorites;
	}

	public static <T extends PodcastPresenter.PodcastView> void injectUserPreferences(PodcastPresenter<T> instance,
			UserPreferences userPreferences) {
		instance.userPreferences = userPreferences;
	}

}
