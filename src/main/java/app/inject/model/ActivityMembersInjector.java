/*
 * Fills the dependency fields of a PodcastPresenter, with one static setter per dependency. Each
 * method writes its argument straight into a field of the given instance, with no null check and
 * no return value, so a second call for the same field replaces the earlier value. The methods do
 * not depend on one another and can run in any order, but the presenter holds a full set of
 * collaborators only after every one of them has been called.
 */
package app.inject.model;

import android.content.Context;

import app.amplitude.events.DownloadSourceUseCase;
import app.analytics3.AnalyticsTracker;
import app.analytics3.FacebookAnalytics;
import app.analytics4.ScreenCache;
import app.model.GetPodcastSubscriptionUseCase;
import app.model.IsSubscribedUseCase;
import app.model.EvteToUseCase;
import app.notification.NotificationRequestPolicy;
import app.search.filter.SubscriptionFiltersUseCase;
import app.usecase2.PodcastAudiosWithAdUseCase;
import app.usecase2.RelatedPodcastsUseCase;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Podcast;

/**
 * {@link InstanceInjector} implementation for {@link PodcastPresenter}.
 */
public final class ActivityMembersInjector {

  public static void injectAppAnalytics(PodcastPresenter instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectPreferences(PodcastPresenter instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectContext(PodcastPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectFacebookEvents(PodcastPresenter instance, FacebookAnalytics facebookEvents) {
    instance.facebookEvents = facebookEvents;
  }

  public static void injectPodcastSubscriptionUpdates(PodcastPresenter instance, SubscriptionFiltersUseCase podcastSubscriptionUpdates) {
    instance.podcastSubscriptionUpdates = podcastSubscriptionUpdates;
  }

  public static void injectRelatedPodcastsUseCase(PodcastPresenter instance, RelatedPodcastsUseCase relatedPodcastsUseCase) {
    // The use case is stored in the field getRelatedPodcasMultisubs, so code in the presenter
    // reads it under that name.
    instance.getRelatedPodcasMultisubs = relatedPodcastsUseCase;
  }

  public static void injectEvteTo(PodcastPresenter instance, EvteToUseCase evteTo) {
    instance.getEvteTo = evteTo;
  }

  public static void injectInitDownloadEventUseCase(PodcastPresenter instance, DownloadSourceUseCase initDownloadEventUseCase) {
    instance.initDownloadEventUseCase = initDownloadEventUseCase;
  }

  public static void injectPodcastAudiosWithAdUseCase(PodcastPresenter instance, PodcastAudiosWithAdUseCase podcastAudiosWithAdUseCase) {
    // The PodcastAudiosWithAdUseCase is stored in the field subscriptionCache; look there when
    // tracing its use.
    instance.subscriptionCache = podcastAudiosWithAdUseCase;
  }

  public static void injectLocalSubscription(PodcastPresenter instance, GetPodcastSubscriptionUseCase localSubscription) {
    instance.localSubscription = localSubscription;
  }

  public static void injectIsSubscribedUseCase(PodcastPresenter instance, IsSubscribedUseCase isSubscribedUseCase) {
    // The IsSubscribedUseCase is stored in the field markAsReadSubscription.
    instance.markAsReadSubscription = isSubscribedUseCase;
  }

  public static void injectPodcast(PodcastPresenter instance, Podcast model) {
    // Injects a data model rather than a service, so the podcast field holds whichever Podcast was
    // passed in last.
    instance.podcast = model;
  }

  public static void injectScreenCache(PodcastPresenter instance, ScreenCache screenCache) {
    instance.screenCache = screenCache;
  }

  public static void injectShouldShowNotificationRequestScreen(PodcastPresenter instance, NotificationRequestPolicy shouldShowNotificationRequestScreen) {
    instance.shouldShowNotificationRequestScreen = shouldShowNotificationRequestScreen;
  }
}
