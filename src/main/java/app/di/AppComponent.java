/*
 * Builds the object graph for an AudioInfoActivity and injects it. A builder gathers four modules
 * and, once all are set, creates the component; calling inject then builds every dependency on
 * demand through private provider methods. The Audio is the one object cached: initialize wraps
 * its factory in a caching provider. Every other provider method creates a new instance on each
 * call, so repositories, services and preferences objects are not shared between the objects that
 * receive them. Objects are made either by a constructor or by a factory's newInstance followed by
 * a matching inject method that fills their fields.
 */
package app.di;

import com.galtetro.app.data.audio.api.AudioService;
import com.galtetro.app.data.podcast.api.PodcastService;
import com.galtetro.app.data.subscription.api.AddSubscriptionService;
import com.galtetro.app.data.subscription.api.SaveExternalFeedService;
import com.galtetro.app.data.subscription.api.SubscriptionsService;
import com.galtetro.app.data.tracking.api.TrackingEventDynamicService;
import com.galtetro.app.data.tracking.api.TrackingEventService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.ui.audio.activity.AudioInfoActivity;

import audiodata.AudioRepository;
import audiodata.AudioRepositoryFactory;
import audiodata.AudioRepositoryMembersInjector;

import audioinfo.AudioInfoActivityMembersInjector;

import audioservice.AudioServiceFactory;
import audioservice.AudioServiceMembersInjector;

import audiostore.AudioStore;

import app.audio.usecase.GetAudioPositionUseCase;
import audiousecase.GetAudioPositionUseCaseFactory;
import audiousecase.GetAudioPositionUseCaseMembersInjector;
import audiousecase.GetAudioUseCase;
import audiousecase.GetPlaylistsUseCase;
import app.audio.usecase.IsAudioSavedUseCase;
import audiousecase.IsAudioSavedUseCaseFactory;
import audiousecase.IsAudioSavedUseCaseMembersInjector;
import app.audio.usecase.ObserveAudioUseCase;
import audiousecase.ObserveAudioUseCaseFactory;
import audiousecase.ObserveAudioUseCaseMembersInjector;
import app.audio.usecase.SaveAudioUseCase;

import banner.BannerManager;

import bannerservice.BannerService;

import app.injector.activity.ParentActivityMembersInjector;

import app.analytics4.ScreenCache;

import config.ConfigManager;

import configsource.ConfigSource;

import app.dependencies.AppDependencies;

import device.DeviceModule;

import downloader.AudioDownloader;
import downloader.AudioDownloaderFactory;
import downloader.AudioDownloaderMembersInjector;

import app.di.injectors.ContextPreferencesFactory;
import app.di.injectors.FeaturedRecommendRepository;
import featured.PreferencesMembersInjector;

import formatting.DynamicEventFormatter;
import formatting.EventFormatter;

import audioinfo.AudioInfoPresenter;

import javax.inject.Provider;

import localsource.LocalDataSource;
import localsource.LocalDataSourceFactory;
import localsource.LocalDataSourceMembersInjector;

import app.di2.AudioFactory;
import app.di2.AudioPlaybackParams;

import app.notification.NotificationRequestPolicy;

import playlistcache.PlaylistCache;
import playlistcache.PlaylistCacheFactory;
import playlistcache.PlaylistCacheMembersInjector;

import playlists.PlaylistRepository;

import playlistservice.PlaylistService;
import playlistservice.PlaylistServiceFactory;
import playlistservice.PlaylistServiceMembersInjector;

import app.data.podcast.PodcastRepository;

import podcastusecase.FollowPodcastUseCase;
import podcastusecase.GetPodcastUseCase;
import podcastusecase.GetPodcastUseCaseFactory;
import podcastusecase.GetPodcastUseCaseMembersInjector;

import policy.DisplayPolicy;
import policy.LimitPolicy;
import policy.PromptPolicy;
import policy.TimeProvider;

import prompt.PromptManager;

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

import subscriptionusecase.GetSubscriptionUseCase;
import subscriptionusecase.GetSubscriptionUseCaseFactory;
import subscriptionusecase.GetSubscriptionUseCaseMembersInjector;
import app.model.IsSubscribedUseCase;
import subscriptionusecase.IsSubscribedUseCaseFactory;
import subscriptionusecase.IsSubscribedUseCaseMembersInjector;
import subscriptionusecase.SubscribeUseCase;
import subscriptionusecase.SubscribeUseCaseFactory;
import subscriptionusecase.SubscribeUseCaseMembersInjector;
import subscriptionusecase.UnsubscribeUseCase;
import subscriptionusecase.UnsubscribeUseCaseFactory;
import subscriptionusecase.UnsubscribeUseCaseMembersInjector;

import support.ResourceProvider;

import trackingdata.TrackingRepository;

public final class AppComponent {

  /**
   * Each call returns a new builder with none of the four modules set.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Collects the four modules the component needs. Each setter passes its argument through
   * checkNotNull, stores it and returns the builder for chaining; calling the same setter twice
   * keeps only the later value.
   */
  public static final class AppComponentBuilder {

    /**
     * Set by setDataModule; the component reads it only in initialize, to create the Audio
     * provider.
     */
    private AudioPlaybackParams dataModule;

    /**
     * Set by setAppModule; the component later reads context, device info, navigator, API client
     * and app scope from it.
     */
    private AppInjector appInjector;

    /**
     * Set by setNetworkModule; the component asks it for user preferences every time a dependency
     * needs them.
     */
    private AppDependencies appDependencies;

    /**
     * Set by setDeviceModule; build requires it and hands it to the component constructor.
     */
    private DeviceModule deviceModule;

    private AppComponentBuilder() {
    }

    /**
     * All four modules go through checkBuilderRequirement with their class before the component is
     * created, so all four setters have to be called first. The result is typed as
     * AudioInfoInjector, which exposes only inject to callers.
     */
    public AudioInfoInjector build() {
      Preconditions.checkBuilderRequirement(dataModule, AudioPlaybackParams.class);
      Preconditions.checkBuilderRequirement(appInjector, AppInjector.class);
      Preconditions.checkBuilderRequirement(appDependencies, AppDependencies.class);
      Preconditions.checkBuilderRequirement(deviceModule, DeviceModule.class);
      return new AppComponentImpl(dataModule, appInjector, appDependencies, deviceModule);
    }

    public AppComponentBuilder setAppModule(AppInjector appModule) {
      appInjector = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponentBuilder setDataModule(AudioPlaybackParams dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public AppComponentBuilder setDeviceModule(DeviceModule deviceModule) {
      this.deviceModule = Preconditions.checkNotNull(deviceModule);
      return this;
    }

    public AppComponentBuilder setNetworkModule(AppDependencies networkModule) {
      appDependencies = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }

  /**
   * Keeps the two modules that provider methods read at injection time, plus the cached Audio
   * provider; everything else is rebuilt on each request.
   */
  private static final class AppComponentImpl implements AudioInfoInjector {

    /**
     * Assigned by initialize during construction; audioInfoPresenter calls get on it, so it has to
     * be set before any injection runs.
     */
    private Provider<Audio> audioProvider;

    private final AppComponentImpl appComponentImpl = this;

    private final AppDependencies appDependencies;

    private final AppInjector appInjector;

    /**
     * Stores the two modules that later provider calls read, then runs initialize; the data and
     * device modules are not kept as fields.
     */
    private AppComponentImpl(AudioPlaybackParams dataModule, AppInjector appInjector,
        AppDependencies appDependencies, DeviceModule deviceModule) {
      this.appDependencies = appDependencies;
      this.appInjector = appInjector;
      initialize(dataModule, appInjector, appDependencies, deviceModule);
    }

    /**
     * Sets the inherited members (user preferences, device info, resource provider) first, then
     * the activity's own presenter and navigator. Building the presenter constructs the whole
     * use-case and repository tree, so each injection creates a complete new graph; only the Audio
     * is shared.
     */
    private AudioInfoActivity injectAudioInfoActivity(AudioInfoActivity activity) {
      ParentActivityMembersInjector.injectUserPreferences(activity, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      ParentActivityMembersInjector.injectDeviceInfo(activity, Preconditions.checkNotNullFromComponent(appInjector.getDeviceInfo()));
      ParentActivityMembersInjector.injectResourceProvider(activity, resourceProvider());
      AudioInfoActivityMembersInjector.injectPresenter(activity, audioInfoPresenter());
      AudioInfoActivityMembersInjector.injectNavigator(activity, Preconditions.checkNotNullFromComponent(appInjector.getNavigator()));
      return activity;
    }

    /**
     * Fills an AudioService created by AudioServiceFactory.newAudioService; the factory's own get
     * path, which would use its stored providers, is not used here.
     */
    private AudioService injectAudioService(AudioService instance) {
      AudioServiceMembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      AudioServiceMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      return instance;
    }

    /**
     * Every call builds a new SubscriptionsService and a new LocalDataSource for this source.
     */
    private SubscriptionsRemoteSource injectSubscriptionsRemoteSource(SubscriptionsRemoteSource instance) {
      SubscriptionsRemoteSourceMembersInjector.injectSubscriptionsService(instance, subscriptionsService());
      SubscriptionsRemoteSourceMembersInjector.injectLocalDataSource(instance, localDataSource());
      return instance;
    }

    private SubscribeUseCase injectSubscribeUseCase(SubscribeUseCase instance) {
      SubscribeUseCaseMembersInjector.injectRepository(instance, subscriptionRepository());
      return instance;
    }

    /**
     * The cache source gets its own LocalDataSource, not the one held by the remote source built
     * alongside it.
     */
    private SubscriptionsCacheSource injectSubscriptionsCacheSource(SubscriptionsCacheSource instance) {
      SubscriptionsCacheSourceMembersInjector.injectLocalDataSource(instance, localDataSource());
      return instance;
    }

    /**
     * Only user preferences are set here; the context and an EventFormatter were already passed to
     * the factory in audioDownloader.
     */
    private AudioDownloader injectAudioDownloader(AudioDownloader instance) {
      AudioDownloaderMembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      return instance;
    }

    /**
     * Context and user preferences come from the modules, while app preferences come from a new
     * AppPreferences object created just for this cache.
     */
    private PlaylistCache injectPlaylistCache(PlaylistCache instance) {
      PlaylistCacheMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      PlaylistCacheMembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      PlaylistCacheMembersInjector.injectAppPreferences(instance, appPreferences());
      return instance;
    }

    private ObserveAudioUseCase injectObserveAudioUseCase(ObserveAudioUseCase instance) {
      ObserveAudioUseCaseMembersInjector.injectRepository(instance, audioRepository());
      return instance;
    }

    /**
     * Like the subscribe, unsubscribe and get-subscription use cases, this one gets its own
     * SubscriptionRepository, which in turn builds its own remote and cache sources, podcast
     * repository and services.
     */
    private IsSubscribedUseCase injectIsSubscribedUseCase(IsSubscribedUseCase instance) {
      IsSubscribedUseCaseMembersInjector.injectRepository(instance, subscriptionRepository());
      return instance;
    }

    private UnsubscribeUseCase injectUnsubscribeUseCase(UnsubscribeUseCase instance) {
      UnsubscribeUseCaseMembersInjector.injectRepository(instance, subscriptionRepository());
      return instance;
    }

    /**
     * Receives an AudioRepository of its own, not shared with the other audio use cases.
     */
    private GetAudioPositionUseCase injectGetAudioPositionUseCase(GetAudioPositionUseCase instance) {
      GetAudioPositionUseCaseMembersInjector.injectRepository(instance, audioRepository());
      return instance;
    }

    private GetPodcastUseCase injectGetPodcastUseCase(GetPodcastUseCase instance) {
      GetPodcastUseCaseMembersInjector.injectRepository(instance, podcastRepository());
      return instance;
    }

    private IsAudioSavedUseCase injectIsAudioSavedUseCase(IsAudioSavedUseCase instance) {
      IsAudioSavedUseCaseMembersInjector.injectRepository(instance, audioRepository());
      return instance;
    }

    private PlaylistService injectPlaylistService(PlaylistService instance) {
      PlaylistServiceMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      return instance;
    }

    private FeaturedRecommendRepository injectFeaturedRecommendRepository(FeaturedRecommendRepository instance) {
      PreferencesMembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      return instance;
    }

    private SaveExternalFeedService injectSaveExternalFeedService(SaveExternalFeedService instance) {
      SaveExternalFeedServiceMembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      return instance;
    }

    private GetSubscriptionUseCase injectGetSubscriptionUseCase(GetSubscriptionUseCase instance) {
      GetSubscriptionUseCaseMembersInjector.injectRepository(instance, subscriptionRepository());
      return instance;
    }

    private LocalDataSource injectLocalDataSource(LocalDataSource instance) {
      LocalDataSourceMembersInjector.injectAppPreferences(instance, appPreferences());
      return instance;
    }

    /**
     * This is one of five use cases on the presenter that call audioRepository(), together with
     * save, get, observe and get-position. As a result, one presenter holds five separate
     * AudioRepository instances, each with its own service, store and podcast repository.
     */
    private IsAudioSavedUseCase isAudioSavedUseCase() {
      return injectIsAudioSavedUseCase(IsAudioSavedUseCaseFactory.newInstance());
    }

    /**
     * The repository and app preferences passed in here are both created just for this use case.
     */
    private SaveAudioUseCase saveAudioUseCase() {
      return new SaveAudioUseCase(audioRepository(), appPreferences());
    }

    /**
     * Combines a new PlaylistService, a new PlaylistCache and the module context.
     */
    private PlaylistRepository playlistRepository() {
      return new PlaylistRepository(playlistService(), playlistCache(), Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private PlaylistService playlistService() {
      return injectPlaylistService(PlaylistServiceFactory.newInstance());
    }

    /**
     * Takes user preferences, a new AppPreferences and a new TimeProvider; displayPolicy and
     * limitPolicy take the same three kinds of argument but receive their own instances.
     */
    private PromptPolicy promptPolicy() {
      return new PromptPolicy(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), appPreferences(), new TimeProvider());
    }

    /**
     * The context goes to the factory, and user preferences are injected into the returned
     * repository afterwards.
     */
    private FeaturedRecommendRepository featuredRecommendRepository() {
      return injectFeaturedRecommendRepository(ContextPreferencesFactory.newInstance(Preconditions.checkNotNullFromComponent(appInjector.getContext())));
    }

    /**
     * Builds five collaborators from scratch. This method is reached from the subscription
     * repository, the audio repository and the podcast use case, and every route creates a
     * separate podcast repository.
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

    private AddSubscriptionService addSubscriptionService() {
      return injectAddSubscriptionService(AddSubscriptionServiceFactory.newInstance());
    }

    /**
     * The manager's service, display policy and limit policy are all created for this manager
     * alone; the service is built from the module's API client.
     */
    private BannerManager bannerManager() {
      return new BannerManager(bannerService(), displayPolicy(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), limitPolicy());
    }

    private BannerService bannerService() {
      return new BannerService(Preconditions.checkNotNullFromComponent(appInjector.getApiClient()), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private NotificationRequestPolicy notificationRequestPolicy() {
      return new NotificationRequestPolicy(appPreferences(), Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    /**
     * Every call wraps the module context in a new AppPreferences object, so no instance is reused
     * between callers.
     */
    private AppPreferences appPreferences() {
      return new AppPreferences(Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private LimitPolicy limitPolicy() {
      return new LimitPolicy(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), appPreferences(), new TimeProvider());
    }

    /**
     * Creates its own AudioDownloader, so each AudioRepository ends up with its own store and its
     * own downloader.
     */
    private AudioStore audioStore() {
      return new AudioStore(Preconditions.checkNotNullFromComponent(appInjector.getContext()), appPreferences(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), audioDownloader());
    }

    private GetSubscriptionUseCase getSubscriptionUseCase() {
      return injectGetSubscriptionUseCase(GetSubscriptionUseCaseFactory.newInstance());
    }

    /**
     * The factory returns an empty repository, and injectAudioRepository then fills its six
     * members.
     */
    private AudioRepository audioRepository() {
      return injectAudioRepository(AudioRepositoryFactory.newInstance());
    }

    /**
     * Seven arguments in constructor order; the podcastRepository() call here builds another full
     * PodcastRepository with its own services and local data source.
     */
    private SubscriptionRepository subscriptionRepository() {
      return new SubscriptionRepository(subscriptionsRemoteSource(), subscriptionsCacheSource(), addSubscriptionService(), localDataSource(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), podcastRepository(), saveExternalFeedService());
    }

    /**
     * Twenty-four arguments in the presenter's constructor order. Use cases, policies and managers
     * are all new instances. By contrast, audioProvider.get() returns the cached Audio, so a
     * second activity injected through this same component receives the same Audio object.
     */
    private AudioInfoPresenter audioInfoPresenter() {
      return new AudioInfoPresenter(isAudioSavedUseCase(), getPodcastUseCase(), getAudioPositionUseCase(),
          isSubscribedUseCase(), getSubscriptionUseCase(), subscribeUseCase(), getAudioUseCase(), saveAudioUseCase(),
          observeAudioUseCase(), Preconditions.checkNotNullFromComponent(appInjector.getContext()), unsubscribeUseCase(), getPlaylistsUseCase(),
          notificationRequestPolicy(), followPodcastUseCase(), Preconditions.checkNotNullFromComponent(appInjector.getDeviceInfo()),
          audioProvider.get(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), resourceProvider(),
          new TimeProvider(), bannerManager(), promptManager(), new ScreenCache(), configManager(),
          Preconditions.checkNotNullFromComponent(appInjector.getAppScope()));
    }

    /**
     * Called by both subscription sources, the podcast repository and the subscription repository;
     * each caller gets its own instance with its own AppPreferences.
     */
    private LocalDataSource localDataSource() {
      return injectLocalDataSource(LocalDataSourceFactory.newInstance());
    }

    /**
     * Uses the factory's static creator instead of its get method, then sets the fields through
     * injectAudioService.
     */
    private AudioService audioService() {
      return injectAudioService(AudioServiceFactory.newAudioService());
    }

    /**
     * Both arguments are fetched from the modules again on this call; nothing is cached between
     * calls.
     */
    private SubscriptionsService subscriptionsService() {
      return new SubscriptionsService(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private SubscriptionsRemoteSource subscriptionsRemoteSource() {
      return injectSubscriptionsRemoteSource(SubscriptionsRemoteSourceFactory.newInstance());
    }

    private TrackingEventDynamicService trackingEventDynamicService() {
      return new TrackingEventDynamicService(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private SubscribeUseCase subscribeUseCase() {
      return injectSubscribeUseCase(SubscribeUseCaseFactory.newInstance());
    }

    /**
     * Both formatters are created directly with new, alongside a new event service and a new
     * dynamic event service.
     */
    private TrackingRepository trackingRepository() {
      return new TrackingRepository(new EventFormatter(), trackingEventService(), trackingEventDynamicService(), new DynamicEventFormatter(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private SubscriptionsCacheSource subscriptionsCacheSource() {
      return injectSubscriptionsCacheSource(SubscriptionsCacheSourceFactory.newInstance());
    }

    private TrackingEventService trackingEventService() {
      return new TrackingEventService(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private ResourceProvider resourceProvider() {
      return new ResourceProvider(Preconditions.checkNotNullFromComponent(appInjector.getContext()));
    }

    private GetAudioUseCase getAudioUseCase() {
      return new GetAudioUseCase(audioRepository());
    }

    /**
     * The context and a new EventFormatter go to the factory; user preferences are added
     * afterwards by injectAudioDownloader.
     */
    private AudioDownloader audioDownloader() {
      return injectAudioDownloader(AudioDownloaderFactory.newInstance(Preconditions.checkNotNullFromComponent(appInjector.getContext()), new EventFormatter()));
    }

    /**
     * Built from a new ConfigSource on each call and takes nothing from the modules.
     */
    private ConfigManager configManager() {
      return new ConfigManager(new ConfigSource());
    }

    private PlaylistCache playlistCache() {
      return injectPlaylistCache(PlaylistCacheFactory.newInstance());
    }

    private DisplayPolicy displayPolicy() {
      return new DisplayPolicy(Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()), appPreferences(), new TimeProvider());
    }

    private ObserveAudioUseCase observeAudioUseCase() {
      return injectObserveAudioUseCase(ObserveAudioUseCaseFactory.newInstance());
    }

    /**
     * Uses a playlist repository assembled from a service, a cache and the context, plus user
     * preferences.
     */
    private GetPlaylistsUseCase getPlaylistsUseCase() {
      return new GetPlaylistsUseCase(playlistRepository(), Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
    }

    private IsSubscribedUseCase isSubscribedUseCase() {
      return injectIsSubscribedUseCase(IsSubscribedUseCaseFactory.newInstance());
    }

    private UnsubscribeUseCase unsubscribeUseCase() {
      return injectUnsubscribeUseCase(UnsubscribeUseCaseFactory.newInstance());
    }

    private GetAudioPositionUseCase getAudioPositionUseCase() {
      return injectGetAudioPositionUseCase(GetAudioPositionUseCaseFactory.newInstance());
    }

    private GetPodcastUseCase getPodcastUseCase() {
      return injectGetPodcastUseCase(GetPodcastUseCaseFactory.newInstance());
    }

    /**
     * Builds its own PodcastService, SubscriptionRepository and TrackingRepository, separate from
     * the ones held by the presenter's other use cases.
     */
    private FollowPodcastUseCase followPodcastUseCase() {
      return new FollowPodcastUseCase(podcastService(), subscriptionRepository(), trackingRepository());
    }

    private PromptManager promptManager() {
      return new PromptManager(promptPolicy());
    }

    /**
     * Runs once, from the constructor, after both modules are stored. Dagger's DoubleCheck makes
     * the first get call the AudioFactory and return that same result on later calls.
     */
    private void initialize(AudioPlaybackParams dataModule, AppInjector appInjector,
        AppDependencies appDependencies, DeviceModule deviceModule) {
      // The audio comes from a scoped provider, so every injection shares one instance
      audioProvider = dagger.internal.DoubleCheck.provider(AudioFactory.create(dataModule));
    }

    /**
     * Receives a new AppPreferences and the module context.
     */
    private AddSubscriptionService injectAddSubscriptionService(AddSubscriptionService instance) {
      AddSubscriptionServiceMembersInjector.injectAppPreferences(instance, appPreferences());
      AddSubscriptionServiceMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      return instance;
    }

    /**
     * Sets six members. The audioService() and audioStore() calls each build fresh objects, and
     * the podcastRepository() call at the end builds another full podcast graph for this
     * repository alone.
     */
    private AudioRepository injectAudioRepository(AudioRepository instance) {
      AudioRepositoryMembersInjector.injectAudioService(instance, audioService());
      AudioRepositoryMembersInjector.injectAudioStore(instance, audioStore());
      AudioRepositoryMembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(appInjector.getContext()));
      AudioRepositoryMembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(appDependencies.getUserPreferences()));
      AudioRepositoryMembersInjector.injectAppScope(instance, Preconditions.checkNotNullFromComponent(appInjector.getAppScope()));
      AudioRepositoryMembersInjector.injectPodcastRepository(instance, podcastRepository());
      return instance;
    }

    /**
     * The component's single public entry point. The activity is filled in place, and the
     * reference returned by injectAudioInfoActivity is discarded.
     */
    @Override
    public void inject(AudioInfoActivity activity) {
      injectAudioInfoActivity(activity);
    }
  }
}
