/*
 * Supplies PremiumPlusViewModel instances, the widest wiring in this package. The constructor and
 * create() store twenty-three providers, one per view model dependency. get() reads every one and
 * forwards the values, in declaration order, through newInstance() to the PremiumPlusViewModel
 * constructor. No provider is touched until get() runs, and the factory keeps no state beyond the
 * stored providers.
 */
package app.premium.presentation;

import android.content.Context;

import com.galtetro.app.amplitude.domain.userproperties.SetUserPaidActiveUserPropertiesUseCase;
import com.galtetro.core.user.UserPreferences;

import app.repository.ProductRepository;
import app.premium.domain.GetProductListUseCase;
import app.premium.domain.GetOnboardingProductListUseCase;
import app.premium.domain.MakePurchaseUseCase;
import app.premium.domain.AttributionUseCase;
import app.premium.domain.GdprSyncUseCase;
import app.analytics2.InAppCampaignUseCase;
import app.premium.domain.PresentOfferUseCase;
import app.premium.domain.ClearCacheUseCase;
import app.premium.domain.BatchPresentedOfferUseCase;
import app.storage.DiskStorage;
import app.presenter2.TableObserver;
import app.usecase.LoadPodcastsUseCase;
import app.usecase.RefreshPodcastsUseCase;
import app.premium.domain.AdjustSubscriptionUseCase;
import app.premium.domain.SendCheckoutFinishFirebaseEventUseCase;
import amplitude.EndCheckoutAmplitudeUseCase;
import amplitude.InitAmplitudePurchaseEventsUseCase;
import app.analytics3.AnalyticsTracker;
import app.analytics4.ScreenCache;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ViewModelDependenciesFactory implements Factory<PremiumPlusViewModel> {
  /**
   * Supplies the ProductRepository, the first constructor argument. Field names in this class
   * often differ from the types they carry, so match fields to parameters by type and position.
   */
  private final Provider<ProductRepository> analyticsProvider;

  /**
   * Supplies the GetProductListUseCase as the second argument; featureFlagsProvider below carries
   * the GetOnboardingProductListUseCase as the third.
   */
  private final Provider<GetProductListUseCase> subscriptionProvider;

  private final Provider<GetOnboardingProductListUseCase> featureFlagsProvider;

  /**
   * Carries the MakePurchaseUseCase, passed fourth as the billing argument.
   */
  private final Provider<MakePurchaseUseCase> billingProvider;

  /**
   * Carries the AttributionUseCase; adsProvider below carries the GdprSyncUseCase.
   */
  private final Provider<AttributionUseCase> configProvider;

  private final Provider<GdprSyncUseCase> adsProvider;

  /**
   * Carries the SetUserPaidActiveUserPropertiesUseCase, passed seventh as
   * paidUserPropertiesUseCase.
   */
  private final Provider<SetUserPaidActiveUserPropertiesUseCase> paidUserPropertiesProvider;

  /**
   * Carries the InAppCampaignUseCase, passed as the locale argument.
   */
  private final Provider<InAppCampaignUseCase> localeProvider;

  /**
   * Carries the PresentOfferUseCase, passed as the navigation argument; playbackProvider below
   * carries the ClearCacheUseCase.
   */
  private final Provider<PresentOfferUseCase> navigationProvider;

  private final Provider<ClearCacheUseCase> playbackProvider;

  /**
   * Carries the EndCheckoutAmplitudeUseCase; downloadsProvider below carries the
   * BatchPresentedOfferUseCase.
   */
  private final Provider<EndCheckoutAmplitudeUseCase> eventTrackerProvider;

  private final Provider<BatchPresentedOfferUseCase> downloadsProvider;

  /**
   * Carries the DiskStorage, passed as the notifications argument; networkProvider below carries
   * the TableObserver.
   */
  private final Provider<DiskStorage> notificationsProvider;

  private final Provider<TableObserver> networkProvider;

  /**
   * Carries the LoadPodcastsUseCase; podcastProvider below carries the RefreshPodcastsUseCase.
   */
  private final Provider<LoadPodcastsUseCase> episodeProvider;

  private final Provider<RefreshPodcastsUseCase> podcastProvider;

  /**
   * Carries the AdjustSubscriptionUseCase, passed as remoteConfig.
   */
  private final Provider<AdjustSubscriptionUseCase> remoteConfigProvider;

  /**
   * Carries the SendCheckoutFinishFirebaseEventUseCase, passed as sessionUseCase;
   * permissionsProvider below carries the InitAmplitudePurchaseEventsUseCase.
   */
  private final Provider<SendCheckoutFinishFirebaseEventUseCase> sessionProvider;

  private final Provider<InitAmplitudePurchaseEventsUseCase> permissionsProvider;

  /**
   * Carries the UserPreferences, the twentieth argument, ahead of the tracker, cache and context.
   */
  private final Provider<UserPreferences> userPreferencesProvider;

  /**
   * Carries the AnalyticsTracker, passed as the firebase argument; storageProvider below carries
   * the ScreenCache.
   */
  private final Provider<AnalyticsTracker> trackingProvider;

  private final Provider<ScreenCache> storageProvider;

  /**
   * Last of the twenty-three providers; its Context fills the final constructor slot.
   */
  private final Provider<Context> contextProvider;

  /**
   * Stores the providers without calling any of them, so building the factory resolves no
   * dependency. The parameter order matches the fields, newInstance() and the view model
   * constructor, so all four lists must change together when a dependency is added or removed.
   */
  public ViewModelDependenciesFactory(Provider<ProductRepository> analyticsProvider,
      Provider<GetProductListUseCase> subscriptionProvider,
      Provider<GetOnboardingProductListUseCase> featureFlagsProvider,
      Provider<MakePurchaseUseCase> billingProvider,
      Provider<AttributionUseCase> configProvider,
      Provider<GdprSyncUseCase> adsProvider,
      Provider<SetUserPaidActiveUserPropertiesUseCase> paidUserPropertiesProvider,
      Provider<InAppCampaignUseCase> localeProvider,
      Provider<PresentOfferUseCase> navigationProvider,
      Provider<ClearCacheUseCase> playbackProvider, Provider<EndCheckoutAmplitudeUseCase> eventTrackerProvider,
      Provider<BatchPresentedOfferUseCase> downloadsProvider,
      Provider<DiskStorage> notificationsProvider, Provider<TableObserver> networkProvider,
      Provider<LoadPodcastsUseCase> episodeProvider,
      Provider<RefreshPodcastsUseCase> podcastProvider,
      Provider<AdjustSubscriptionUseCase> remoteConfigProvider,
      Provider<SendCheckoutFinishFirebaseEventUseCase> sessionProvider,
      Provider<InitAmplitudePurchaseEventsUseCase> permissionsProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AnalyticsTracker> trackingProvider, Provider<ScreenCache> storageProvider,
      Provider<Context> contextProvider) {
    this.analyticsProvider = analyticsProvider;
    this.subscriptionProvider = subscriptionProvider;
    this.featureFlagsProvider = featureFlagsProvider;
    this.billingProvider = billingProvider;
    this.configProvider = configProvider;
    this.adsProvider = adsProvider;
    this.paidUserPropertiesProvider = paidUserPropertiesProvider;
    this.localeProvider = localeProvider;
    this.navigationProvider = navigationProvider;
    this.playbackProvider = playbackProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.downloadsProvider = downloadsProvider;
    this.notificationsProvider = notificationsProvider;
    this.networkProvider = networkProvider;
    this.episodeProvider = episodeProvider;
    this.podcastProvider = podcastProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.sessionProvider = sessionProvider;
    this.permissionsProvider = permissionsProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.trackingProvider = trackingProvider;
    this.storageProvider = storageProvider;
    this.contextProvider = contextProvider;
  }

  public static ViewModelDependenciesFactory create(Provider<ProductRepository> analyticsProvider,
      Provider<GetProductListUseCase> subscriptionProvider,
      Provider<GetOnboardingProductListUseCase> featureFlagsProvider,
      Provider<MakePurchaseUseCase> billingProvider,
      Provider<AttributionUseCase> configProvider,
      Provider<GdprSyncUseCase> adsProvider,
      Provider<SetUserPaidActiveUserPropertiesUseCase> paidUserPropertiesProvider,
      Provider<InAppCampaignUseCase> localeProvider,
      Provider<PresentOfferUseCase> navigationProvider,
      Provider<ClearCacheUseCase> playbackProvider, Provider<EndCheckoutAmplitudeUseCase> eventTrackerProvider,
      Provider<BatchPresentedOfferUseCase> downloadsProvider,
      Provider<DiskStorage> notificationsProvider, Provider<TableObserver> networkProvider,
      Provider<LoadPodcastsUseCase> episodeProvider,
      Provider<RefreshPodcastsUseCase> podcastProvider,
      Provider<AdjustSubscriptionUseCase> remoteConfigProvider,
      Provider<SendCheckoutFinishFirebaseEventUseCase> sessionProvider,
      Provider<InitAmplitudePurchaseEventsUseCase> permissionsProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AnalyticsTracker> trackingProvider, Provider<ScreenCache> storageProvider,
      Provider<Context> contextProvider) {
    return new ViewModelDependenciesFactory(analyticsProvider, subscriptionProvider, featureFlagsProvider, billingProvider, configProvider, adsProvider, paidUserPropertiesProvider, localeProvider, navigationProvider, playbackProvider, eventTrackerProvider, downloadsProvider, notificationsProvider, networkProvider, episodeProvider, podcastProvider, remoteConfigProvider, sessionProvider, permissionsProvider, userPreferencesProvider, trackingProvider, storageProvider, contextProvider);
  }

  /**
   * Every one of the twenty-three parameter types is distinct, so a misplaced argument fails to
   * compile. Adding a second dependency of a type already used here would lose that check for the
   * pair. Callers that already hold the objects may build the view model here directly, without
   * providers.
   */
  public static PremiumPlusViewModel newInstance(ProductRepository analytics,
      GetProductListUseCase subscription,
      GetOnboardingProductListUseCase featureFlags,
      MakePurchaseUseCase billing,
      AttributionUseCase configuration,
      GdprSyncUseCase ads, SetUserPaidActiveUserPropertiesUseCase paidUserPropertiesUseCase,
      InAppCampaignUseCase locale,
      PresentOfferUseCase navigation,
      ClearCacheUseCase playback, EndCheckoutAmplitudeUseCase eventTracker,
      BatchPresentedOfferUseCase downloads,
      DiskStorage notifications, TableObserver network, LoadPodcastsUseCase episode,
      RefreshPodcastsUseCase podcast, AdjustSubscriptionUseCase remoteConfig,
      SendCheckoutFinishFirebaseEventUseCase sessionUseCase,
      InitAmplitudePurchaseEventsUseCase permissionsChecker, UserPreferences userPreferences,
      AnalyticsTracker firebase, ScreenCache screenCache, Context context) {
    return new PremiumPlusViewModel(analytics, subscription, featureFlags, billing, configuration, ads, paidUserPropertiesUseCase, locale, navigation, playback, eventTracker, downloads, notifications, network, episode, podcast, remoteConfig, sessionUseCase, permissionsChecker, userPreferences, firebase, screenCache, context);
  }

  @Override
  public PremiumPlusViewModel get() {
    // One call resolves all twenty-three providers once each, left to right, and returns a new
    // PremiumPlusViewModel. Whether those dependencies are fresh or shared with earlier view
    // models is decided by each provider, not by this factory.
    return newInstance(analyticsProvider.get(), subscriptionProvider.get(), featureFlagsProvider.get(), billingProvider.get(), configProvider.get(), adsProvider.get(), paidUserPropertiesProvider.get(), localeProvider.get(), navigationProvider.get(), playbackProvider.get(), eventTrackerProvider.get(), downloadsProvider.get(), notificationsProvider.get(), networkProvider.get(), episodeProvider.get(), podcastProvider.get(), remoteConfigProvider.get(), sessionProvider.get(), permissionsProvider.get(), userPreferencesProvider.get(), trackingProvider.get(), storageProvider.get(), contextProvider.get());
  }
}
