/*
 * Builds and injects the object graphs for two screens, a podcast fragment and a community
 * fragment, around a single Podcast. A builder gathers four modules, and build checks all of them
 * before creating the component. Only the Podcast is cached, through a provider set up in
 * initialize. Every other private method creates a new object on each call, either with a
 * constructor or with a factory's newInstance followed by an inject method that fills its fields.
 * Each injection therefore assembles a fresh presenter tree, while all presenters and community
 * sources built by one component see the same Podcast.
 */
package app.di;

import com.galtetro.app.api.notification.UpdateNotifySubscriptionService;
import com.galtetro.app.api.notification.UpdateNotifySubscriptionService_Factory;
import com.galtetro.app.api.notification.UpdateNotifySubscriptionService_MembersInjector;
import com.galtetro.app.data.community.api.CommunityService;
import com.galtetro.app.data.podcast.api.PodcastService;
import com.galtetro.app.data.subscription.api.AddSubscriptionService;
import com.galtetro.app.data.subscription.api.SaveExternalFeedService;
import com.galtetro.app.data.subscription.api.SubscriptionsService;
import com.galtetro.app.data.tracking.api.TrackingEventDynamicService;
import com.galtetro.app.data.tracking.api.TrackingEventService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.ui.community.CommunityFragment;

import app.analytics4.ScreenCache;

import communitylocal.CommunityLocalSource;
import communitylocal.CommunityLocalSourceFactory;
import communitylocal.CommunityLocalSourceMembersInjector;

import community.PodcastCommunityPresenter;

import communityrepo.CommunityRepository;

import communityscreen.CommunityFragmentMembersInjector;

import app.di.community.CommunityServiceFactory;
import communityservice.CommunityServiceMembersInjector;

import app.dependencies.AppDependencies;

import device.DeviceModule;

import app.di.injectors.ContextPreferencesFactory;
import app.di.injectors.FeaturedRecommendRepository;
import featured.PreferencesMembersInjector;

import formatting.DynamicEventFormatter;
import formatting.EventFormatter;

import javax.inject.Provider;

import localsource.LocalDataSource;
import localsource.LocalDataSourceFactory;
import localsource.LocalDataSourceMembersInjector;

import app.di2.PodcastFactory;
import app.di2.PodcastHolder;

import app.notification.NotificationRequestPolicy;

import in.SubscriptionNotificationsDialog;
import notificationsdialog.SubscriptionNotificationsDialogFactory;
import notificationsdialog.SubscriptionNotificationsDialogMembersInjector;

import app.notification2.SubscriptionNotificationPresenter;

import podcastactions.PodcastActionsUseCase;
import podcastactions.PodcastActionsUseCaseFactory;
import podcastactions.PodcastActionsUseCaseMembersInjector;

import app.inject.model.PodcastPresenter;
import app.community.data.PodcastPresenterFactory;
import app.community.data.PodcastPresenterMembersInjector;

import app.data.podcast.PodcastRepository;

import app.di.podcast.PodcastFragment;
import app.di.podcast.PodcastFragmentMembersInjector;

import podcastusecase.FollowPodcastUseCase;
import app.usecase2.RelatedPodcastsUseCase;
import podcastusecase.RelatedPodcastsUseCaseFactory;
import podcastusecase.RelatedPodcastsUseCaseMembersInjector;

import policy.TimeProvider;

import subscription.SubscriptionRepository;

import app.subscription.di.AddSubscriptionServiceFactory;
import app.subscription.di.AddSubscriptionServiceMembersInjector;
import app.subscription.di.SaveExternalFeedServiceFactory;
import app.subscription.di.SaveExternalFeedServiceMembersInjector;

import subscriptionsource.SubscriptionsCacheSource;
import subscriptionsource.SubscriptionsCacheSourceFactory;
import subscriptionsource.SubscriptionsCacheSourceMembersInjector;
import subscriptionsource.SubscriptionsRemoteSource;
import subscriptionsource.SubscriptionsRemoteSourceFactory;
import subscriptionsource.SubscriptionsRemoteSourceMembersInjector;

import app.model.GetPodcastSubscriptionUseCase;
import subscriptionusecase.GetPodcastSubscriptionUseCaseFactory;
import subscriptionusecase.GetPodcastSubscriptionUseCaseMembersInjector;
import app.model.IsSubscribedUseCase;
import subscriptionusecase.IsSubscribedUseCaseFactory;
import subscriptionusecase.IsSubscribedUseCaseMembersInjector;
import app.model.EvteToUseCase;
import subscriptionusecase.SubscriptionDownloadUseCaseFactory;
import subscriptionusecase.SubscriptionDownloadUseCaseMembersInjector;

import support.ResourceProvider;

import trackingdata.TrackingRepository;

public final class PodcastComponent {

  /**
   * Each call returns a new builder with no modules set.
   */
  public static PodcastComponentBuilder builder() {
    return new PodcastComponentBuilder();
  }

  /**
   * Each setter passes its argument through checkNotNull, stores it and returns the builder;
   * calling a setter again replaces the stored value.
   */
  public static final class PodcastComponentBuilder {

    /**
     * Set by setPodcastModule; read only by initialize, to create the Podcast provider.
     */
    private PodcastHolder podcastModule;

    /**
     * Set by setAppModule; supplies context, device info and app scope to the provider methods.
     */
    private AppInjector appInjector;

    /**
     * Set by setNetworkModule; queried for user preferences each time they are needed.
     */
    private AppDependencies appDependencies;

    private DeviceModule deviceModule;

    private PodcastComponentBuilder() {
    }

    public PodcastComponentBuilder setAppModule(AppInjector appModule) {
      appInjector = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * All four modules go through checkBuilderRequirement with their class before the component is
     * created, so all four setters must be called first. The result is typed as ScreenInjector.
     */
    public ScreenInjector build() {
      Preconditions.checkBuilderRequirement(podcastModule, PodcastHolder.class);
      Preconditions.checkBuilderRequirement(appInjector, AppInjector.class);
      Preconditions.checkBuilderRequirement(appDependencies, AppDependencies.class);
      Preconditions.checkBuilderRequirement(deviceModule, DeviceModule.class);
      return new PodcastComponentImpl(podcastModule, appInjector, appDependencies, deviceModule);
    }

    public PodcastComponentBuilder setNetworkModule(AppDependencies networkModule) {
      appDependencies = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public PodcastComponentBuilder setPodcastModule(PodcastHolder podcastModule) {
      this.podcastModule = Preconditions.checkNotNull(podcastModule);
      return this;
    }

    public PodcastComponentBuilder setDeviceModule(DeviceModule deviceModule) {
      this.deviceModule = Preconditions.checkNotNull(deviceModule);
      return this;
    }
  }

  /**
   * Keeps the two modules read at injection time and the cached Podcast provider; every other
   * dependency is rebuilt per request.
   */
  private static final class PodcastComponentImpl implements ScreenInjector {

    /**
     * Assigned during construction. It is read by the podcast presenter, the community presenter
     * and every CommunityLocalSource, all of which therefore get the same Podcast.
     */
    private Provider<Podcast> podcastProvider;

    private final PodcastComponentImpl podcastComponentImpl = this;

    private final AppDependencies appDependencies;

    private final AppInjector appInjector;

    /**
     * Stores the modules that provider methods read later, then runs initialize; the podcast and
     * device modules are not kept as fields.
     */
    private PodcastComponentImpl(PodcastHolder podcastModule, AppInjector appInjector,
        AppDependencies appDependencies, DeviceModule deviceModule) {
      this.appDependencies = appDependencies;
      this.appInjector = appInjector;
      initialize(podcastModule, appInjector, appDependencies, deviceModule);
    }

    /**
     * Created by SubscriptionDownloadUseCaseFactory and filled by
     * SubscriptionDownloadUseCaseMembersInjector, and it receives a SubscriptionRepository of its
     * own.
     */
    private EvteToUseCase injectEvteToUseCase(EvteToUseCase instance) {
      SubscriptionDownloadUseCaseMembersInjector.injectRepository(instance, subscriptionRepository());
      return instance;
    }

    /**
     * Receives a separate SubscriptionRepository, not shared with the presenter's other use cases.
     */
    private GetPodcastSubscriptionUseCase injectGetPodcastSubscriptionUseCase(GetPodcastSubscriptionUseCase instance) {
      GetPodcastSubscriptionUseCaseMembersInjector.injectRepository(instance, subscriptionRepository());
      return instance;
    }

    private FeaturedRecommendRepository injectFeaturedRecommendRepository(FeaturedRecommendRepository instance) {
      PreferencesMembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      return instance;
    }

    /**
     * Sets five members. The presenter and the notifications dialog each pull in a separate graph;
     * for example, the dialog's presenter builds a NotificationRequestPolicy distinct from the one
     * in the podcast presenter.
     */
    private PodcastFragment injectPodcastFragment(PodcastFragment instance) {
      PodcastFragmentMembersInjector.injectPresenter(instance, podcastPresenter());
      PodcastFragmentMembersInjector.injectNotificationsDialog(instance, subscriptionNotificationsDialog());
      PodcastFragmentMembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      PodcastFragmentMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      PodcastFragmentMembersInjector.injectDeviceInfo(instance, Preconditions.checkNotNullFromComponent(appInjector.getDeviceInfo()));
      return instance;
    }

    /**
     * Sets fourteen members. Five of them (isSubscribed, getPodcastSubscription, evteTo,
     * podcastActions and followPodcast) each build a SubscriptionRepository, so one presenter
     * holds five repositories. Each of those repositories makes its own PodcastRepository, and
     * relatedPodcastsUseCase adds a sixth.
     */
    private PodcastPresenter injectPodcastPresenter(PodcastPresenter instance) {
      PodcastPresenterMembersInjector.injectIsSubscribedUseCase(instance, isSubscribedUseCase());
      PodcastPresenterMembersInjector.injectGetPodcastSubscriptionUseCase(instance, getPodcastSubscriptionUseCase());
      PodcastPresenterMembersInjector.injectEvteToUseCase(instance, evteToUseCase());
      PodcastPresenterMembersInjector.injectPodcastActionsUseCase(instance, podcastActionsUseCase());
      PodcastPresenterMembersInjector.injectRelatedPodcastsUseCase(instance, relatedPodcastsUseCase());
      PodcastPresenterMembersInjector.injectDeviceInfo(instance, Preconditions.checkNotNullFromComponent(appInjector.getDeviceInfo()));
      PodcastPresenterMembersInjector.injectFollowPodcastUseCase(instance, followPodcastUseCase());
      PodcastPresenterMembersInjector.injectScreenCache(instance, new ScreenCache());
      PodcastPresenterMembersInjector.injectNotificationRequestPolicy(instance, notificationRequestPolicy());
      PodcastPresenterMembersInjector.injectAppPreferences(instance, appPreferences());
      // This is the same Podcast object that the community presenter and the community local
      // sources receive from this component.
      PodcastPresenterMembersInjector.injectPodcast(instance, podcastProvider.get());
      PodcastPresenterMembersInjector.injectResourceProvider(instance, resourceProvider());
      PodcastPresenterMembersInjector.injectTimeProvider(instance, new TimeProvider());
      PodcastPresenterMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      return instance;
    }

    private SaveExternalFeedService injectSaveExternalFeedService(SaveExternalFeedService instance) {
      SaveExternalFeedServiceMembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      return instance;
    }

    /**
     * The dialog's context comes from the module; its presenter is created anew for each dialog.
     */
    private SubscriptionNotificationsDialog injectSubscriptionNotificationsDialog(SubscriptionNotificationsDialog instance) {
      SubscriptionNotificationsDialogMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      SubscriptionNotificationsDialogMembersInjector.injectPresenter(instance, subscriptionNotificationPresenter());
      return instance;
    }

    private LocalDataSource injectLocalDataSource(LocalDataSource instance) {
      LocalDataSourceMembersInjector.injectAppPreferences(instance, appPreferences());
      return instance;
    }

    /**
     * Fills a service created by UpdateNotifySubscriptionService_Factory with the module context
     * and user preferences.
     */
    private UpdateNotifySubscriptionService injectUpdateNotifySubscriptionService(UpdateNotifySubscriptionService instance) {
      UpdateNotifySubscriptionService_MembersInjector.injectMContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      UpdateNotifySubscriptionService_MembersInjector.injectMPrefs(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      return instance;
    }

    private GetPodcastSubscriptionUseCase getPodcastSubscriptionUseCase() {
      return injectGetPodcastSubscriptionUseCase(GetPodcastSubscriptionUseCaseFactory.newInstance());
    }

    private FeaturedRecommendRepository featuredRecommendRepository() {
      return injectFeaturedRecommendRepository(ContextPreferencesFactory.newInstance(Preconditions.checkNotNullFromComponent(appInjector.getContext())));
    }

    /**
     * The factory returns an empty presenter; every collaborator arrives through field injection
     * in injectPodcastPresenter.
     */
    private PodcastPresenter podcastPresenter() {
      return injectPodcastPresenter(PodcastPresenterFactory.newInstance());
    }

    /**
     * Builds five collaborators; each subscription repository and the related-podcasts use case
     * get their own copy.
     */
    private PodcastRepository podcastRepository() {
      return new PodcastRepository(podcastService(), subscriptionsService(), localDataSource(), featuredRecommendRepository(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private PodcastService podcastService() {
      return new PodcastService(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private SaveExternalFeedService saveExternalFeedService() {
      return injectSaveExternalFeedService(SaveExternalFeedServiceFactory.newInstance());
    }

    private NotificationRequestPolicy notificationRequestPolicy() {
      return new NotificationRequestPolicy(appPreferences(), Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    /**
     * Seven arguments in constructor order, and every one of them is built from scratch on this
     * call.
     */
    private SubscriptionRepository subscriptionRepository() {
      return new SubscriptionRepository(subscriptionsRemoteSource(), subscriptionsCacheSource(), addSubscriptionService(), localDataSource(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), podcastRepository(), saveExternalFeedService());
    }

    private SubscriptionNotificationsDialog subscriptionNotificationsDialog() {
      return injectSubscriptionNotificationsDialog(SubscriptionNotificationsDialogFactory.newInstance());
    }

    /**
     * Receives a new update service and a new NotificationRequestPolicy, separate from the policy
     * injected into the podcast presenter.
     */
    private SubscriptionNotificationPresenter subscriptionNotificationPresenter() {
      return new SubscriptionNotificationPresenter(updateNotifySubscriptionService(), notificationRequestPolicy(), Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private LocalDataSource localDataSource() {
      return injectLocalDataSource(LocalDataSourceFactory.newInstance());
    }

    private SubscriptionsService subscriptionsService() {
      return new SubscriptionsService(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private TrackingEventDynamicService trackingEventDynamicService() {
      return new TrackingEventDynamicService(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private TrackingRepository trackingRepository() {
      return new TrackingRepository(new EventFormatter(), trackingEventService(), trackingEventDynamicService(), new DynamicEventFormatter(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private TrackingEventService trackingEventService() {
      return new TrackingEventService(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private UpdateNotifySubscriptionService updateNotifySubscriptionService() {
      return injectUpdateNotifySubscriptionService(UpdateNotifySubscriptionService_Factory.newInstance());
    }

    private AddSubscriptionService addSubscriptionService() {
      return injectAddSubscriptionService(AddSubscriptionServiceFactory.newInstance());
    }

    /**
     * Wraps the module context in a new AppPreferences on every call, so no instance is reused
     * between callers.
     */
    private AppPreferences appPreferences() {
      return new AppPreferences(Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private SubscriptionsRemoteSource subscriptionsRemoteSource() {
      return injectSubscriptionsRemoteSource(SubscriptionsRemoteSourceFactory.newInstance());
    }

    /**
     * The context goes to the factory, and the cached Podcast is injected afterwards by
     * injectCommunityLocalSource.
     */
    private CommunityLocalSource communityLocalSource() {
      return injectCommunityLocalSource(CommunityLocalSourceFactory.newInstance(Preconditions.checkNotNullFromComponent(appInjector.getContext())));
    }

    /**
     * The repository wraps a CommunityLocalSource created just for it.
     */
    private CommunityRepository communityRepository() {
      return new CommunityRepository(communityLocalSource());
    }

    /**
     * Calls communityLocalSource() twice, once through communityRepository and once directly. The
     * presenter and its repository therefore hold two different CommunityLocalSource objects, both
     * built around the same Podcast.
     */
    private PodcastCommunityPresenter podcastCommunityPresenter() {
      return new PodcastCommunityPresenter(communityRepository(), communityService(), communityLocalSource(), Preconditions.checkNotNullFromComponent(appInjector.getContext()), podcastProvider.get(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    /**
     * The factory creates the service, and the module context is set afterwards.
     */
    private CommunityService communityService() {
      return injectCommunityService(CommunityServiceFactory.newInstance());
    }

    private SubscriptionsCacheSource subscriptionsCacheSource() {
      return injectSubscriptionsCacheSource(SubscriptionsCacheSourceFactory.newInstance());
    }

    private ResourceProvider resourceProvider() {
      return new ResourceProvider(Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private PodcastActionsUseCase podcastActionsUseCase() {
      return injectPodcastActionsUseCase(PodcastActionsUseCaseFactory.newInstance());
    }

    private RelatedPodcastsUseCase relatedPodcastsUseCase() {
      return injectRelatedPodcastsUseCase(RelatedPodcastsUseCaseFactory.newInstance());
    }

    private IsSubscribedUseCase isSubscribedUseCase() {
      return injectIsSubscribedUseCase(IsSubscribedUseCaseFactory.newInstance());
    }

    /**
     * Builds its own PodcastService, SubscriptionRepository and TrackingRepository, distinct from
     * those inside the other use cases.
     */
    private FollowPodcastUseCase followPodcastUseCase() {
      return new FollowPodcastUseCase(podcastService(), subscriptionRepository(), trackingRepository());
    }

    private EvteToUseCase evteToUseCase() {
      return injectEvteToUseCase(SubscriptionDownloadUseCaseFactory.newInstance());
    }

    /**
     * Runs once, from the constructor. Dagger's DoubleCheck calls the PodcastFactory on the first
     * get and returns that same result on later calls.
     */
    private void initialize(PodcastHolder podcastModule, AppInjector appInjector,
        AppDependencies appDependencies, DeviceModule deviceModule) {
      // The podcast comes from a scoped provider, so every injection shares one instance
      podcastProvider = dagger.internal.DoubleCheck.provider(PodcastFactory.create(podcastModule));
    }

    private AddSubscriptionService injectAddSubscriptionService(AddSubscriptionService instance) {
      AddSubscriptionServiceMembersInjector.injectAppPreferences(instance, appPreferences());
      AddSubscriptionServiceMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      return instance;
    }

    private SubscriptionsRemoteSource injectSubscriptionsRemoteSource(SubscriptionsRemoteSource instance) {
      SubscriptionsRemoteSourceMembersInjector.injectSubscriptionsService(instance, subscriptionsService());
      SubscriptionsRemoteSourceMembersInjector.injectLocalDataSource(instance, localDataSource());
      return instance;
    }

    /**
     * Only the Podcast is set here; the context was already passed to the factory in
     * communityLocalSource.
     */
    private CommunityLocalSource injectCommunityLocalSource(CommunityLocalSource instance) {
      CommunityLocalSourceMembersInjector.injectPodcast(instance, podcastProvider.get());
      return instance;
    }

    /**
     * Only the presenter is set, and building it creates the community repository, service and
     * local sources.
     */
    private CommunityFragment injectCommunityFragment(CommunityFragment instance) {
      CommunityFragmentMembersInjector.injectPresenter(instance, podcastCommunityPresenter());
      return instance;
    }

    private CommunityService injectCommunityService(CommunityService instance) {
      CommunityServiceMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      return instance;
    }

    private SubscriptionsCacheSource injectSubscriptionsCacheSource(SubscriptionsCacheSource instance) {
      SubscriptionsCacheSourceMembersInjector.injectLocalDataSource(instance, localDataSource());
      return instance;
    }

    private PodcastActionsUseCase injectPodcastActionsUseCase(PodcastActionsUseCase instance) {
      PodcastActionsUseCaseMembersInjector.injectRepository(instance, subscriptionRepository());
      PodcastActionsUseCaseMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      return instance;
    }

    private RelatedPodcastsUseCase injectRelatedPodcastsUseCase(RelatedPodcastsUseCase instance) {
      RelatedPodcastsUseCaseMembersInjector.injectRepository(instance, podcastRepository());
      return instance;
    }

    private IsSubscribedUseCase injectIsSubscribedUseCase(IsSubscribedUseCase instance) {
      IsSubscribedUseCaseMembersInjector.injectRepository(instance, subscriptionRepository());
      return instance;
    }

    /**
     * Java picks one of the two inject overloads by the argument's compile-time type, so a
     * reference declared as CommunityFragment reaches this method.
     */
    @Override
    public void inject(CommunityFragment fragment) {
      injectCommunityFragment(fragment);
    }

    /**
     * Builds a new podcast presenter and notifications dialog for each call; only the Podcast
     * carries over from earlier injections.
     */
    @Override
    public void inject(PodcastFragment fragment) {
      injectPodcastFragment(fragment);
    }
  }
}
