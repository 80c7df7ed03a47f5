/*
 * Writes the dependencies of a PodcastPresenter into its fields, and each static method takes the
 * presenter and a single value. No method validates or reads anything, so order does not matter,
 * null is stored as given, and the last call for a field wins. The presenter must already exist,
 * such as one from PodcastPresenterFactory.newInstance.
 */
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

	public static <T extends PodcastPresenter.PodcastView> void injectAppAnalytics(PodcastPresenter<T> instance,
			AnalyticsTracker appAnalytics) {
		instance.appAnalytics = appAnalytics;
	}

	public static <T extends PodcastPresenter.PodcastView> void injectContext(PodcastPresenter<T> instance,
			Context context) {
		instance.context = context;
	}

	public static <T extends PodcastPresenter.PodcastView> void injectExecuteCoroutineDelegate(PodcastPresenter<T> instance,
			ExecuteCoroutineDelegate executeCoroutineDelegate) {
		instance.executeCoroutineDelegate = executeCoroutineDelegate;
	}

	/**
	 * RelatedPodcastsUseCase lands in the getRelatedPodcasMultisubs field.
	 */
	public static <T extends PodcastPresenter.PodcastView> void injectRelatedPodcastsUseCase(PodcastPresenter<T> instance,
			RelatedPodcastsUseCase relatedPodcastsUseCase) {
		instance.getRelatedPodcasMultisubs = relatedPodcastsUseCase;
	}

	public static <T extends PodcastPresenter.PodcastView> void injectSendFollowPodcastEventUseCase(PodcastPresenter<T> instance,
			PodcastFollowTask sendFollowPodcastEventUseCase) {
		instance.sendFollowPodcastEventUseCase = sendFollowPodcastEventUseCase;
	}

	/**
	 * NotificationRequestPolicy is stored as shouldShowNotificationRequestScreen;
	 * AudioItemPresenterMembersInjector has no counterpart for this field.
	 */
	public static <T extends PodcastPresenter.PodcastView> void injectShouldShowNotificationRequestScreen(PodcastPresenter<T> instance,
			NotificationRequestPolicy shouldShowNotificationRequestScreen) {
		instance.shouldShowNotificationRequestScreen = shouldShowNotificationRequestScreen;
	}

	/**
	 * ToggleSubscriptionUseCase goes into togglePodcastSubscription here, whereas
	 * AudioItemPresenterMembersInjector puts the same type into audioRepository.
	 */
	public static <T extends PodcastPresenter.PodcastView> void injectTogglePodcastSubscription(PodcastPresenter<T> instance,
			ToggleSubscriptionUseCase togglePodcastSubscription) {
		instance.togglePodcastSubscription = togglePodcastSubscription;
	}

	public static <T extends PodcastPresenter.PodcastView> void injectUserPreferences(PodcastPresenter<T> instance,
			UserPreferences userPreferences) {
		instance.userPreferences = userPreferences;
	}

}
