package app.di

import android.content.Context
import account.AccountManager
import ads.AdManager
import alert.ui.CarouselSectionHolder
import alert.ui.DynamicHeaderViewHolder
import alert.ui.DynamicTitleViewHolder
import alert.ui.GridSectionHolder
import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.ViewModelProvider
import app.analytics3.AnalyticsTracker
import app.audio.ads.AudioAdsTransformer
import app.carousel.AudioBookCarouselViewHolder
import app.carousel.TopicSectionHolder
import app.community.post.PostViewHolder
import app.connectivity.ConnectivityChecker
import app.di.misc.DeleteDownloadPresenter
import app.di.tracking.StoryGroupViewHolder
import app.dorvotor.view.DorvoTorViewHolder
import app.home2.AdBannerViewHolder
import app.home2.CategoryItemHolder
import app.home2.HomeRadiosViewHolder
import app.home2.OriginalsViewHolder
import app.home2.PlaylistCarouselViewHolder
import app.home2.PodcastCarouselViewHolder
import app.home2.PodcastItemHolder
import app.home2.RadioCarouselViewHolder
import app.home2.RecommendationsViewHolder
import app.home2.SurpriseViewHolder
import app.injection.AlertItemViewHolder
import app.injection.DynamicGalleryHolder
import app.injection.DynamicSectionHolder
import app.injection.SurpriseMeViewHolder
import app.injection.targets.FilterGroupViewHolder
import app.injection.targets.FilterItemViewHolder
import app.injector.fragment.HomeGalleryViewHolder
import app.podcast.detail.PodcastRankingViewHolder
import app.radio.similar2.RadioSelectPresenter
import app.rows.MyPlaylistViewHolder
import app.rows.ShowMoreViewHolder
import app.rows.TodayHeaderViewHolder
import app.rows.ZenbevikHolder
import app.search.holder.BaseSearchPodcastsHolder
import app.search.holder.CampaignCarouselViewHolder
import app.search.holder.PlaylistCarouselHolder
import app.search.holder.PlaylistListHolder
import app.search.holder.SearchRadiosHolder
import app.search.holder.SearchSectionHolder
import app.search.suggestion.CarouselCampaignHolder
import app.search.suggestion.SearchBestResultsHolder
import app.search.suggestion.SkeletonHolder
import app.session2.SessionManager
import app.subscription.holder.SubscriptionViewHolder
import app.zenbevik.repository.ZenbevikRepository
import banners.BannerViewHolder
import cache.CacheStore
import categories.CategoryViewHolder
import com.amplitude.api.AmplitudeClient
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.api.radio.RadioService
import com.galtetro.app.core.fcm.MyFirebaseMessagingService
import com.galtetro.app.core.worker.EvteToWorker
import com.galtetro.app.core.worker.UnsetEventsWorker
import com.galtetro.app.data.explore.api.ExploreAudiosService
import com.galtetro.app.data.home.api.AudioCategoryService
import com.galtetro.app.data.podcast.api.AudioPodcastService
import com.galtetro.app.data.search.api.SearchListService
import com.galtetro.app.data.subscription.api.AudioSubscriptionsService
import com.galtetro.app.downloader.DownloadService
import com.galtetro.app.interfaces.AudioRowProviderDefaultStrategy
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import com.galtetro.app.player.PlayerController
import com.galtetro.app.player.PlayerEvents
import com.galtetro.app.player.PlayerQueue
import com.galtetro.app.search.presentation.view.NewSearchView
import com.galtetro.app.service.PlayerService
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.NavigatorGoToFollowPlayList
import com.galtetro.app.ui.NavigatorGoToGeneralPurposeWebView
import com.galtetro.app.ui.NavigatorGoToPlaylistDetail
import com.galtetro.app.ui.NavigatorGoToPodcast
import com.galtetro.app.ui.NavigatorGoToPodcastRadio
import com.galtetro.app.ui.NavigatorGoToPremiumSettings
import com.galtetro.app.ui.NavigatorGoToRadio
import com.galtetro.app.ui.NavigatorGoToSubscribePodcast
import com.galtetro.app.ui.NavigatorGoToTodayForYou
import com.galtetro.app.ui.NavigatorMainActivityGoToAudioDetail
import com.galtetro.app.ui.NavigatorMainActivityGoToAudioTs
import com.galtetro.app.ui.NavigatorMainActivityGoToCategory
import com.galtetro.app.ui.NavigatorMainActivityGoToFavourites
import com.galtetro.app.ui.NavigatorMainActivityGoToListenLater
import com.galtetro.app.ui.NavigatorMainActivityGoToPremiumTab
import com.galtetro.app.ui.OpenUrlActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.audio.widget.AudioAppBarLayout
import com.galtetro.app.ui.explore.view.SearchView
import com.galtetro.app.ui.login.activity.LoginFormActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.RegistrationFormActivity
import com.galtetro.app.ui.login.facebook.FacebookSdkHandler
import com.galtetro.app.ui.misario.widgets.MisaRioAppBarLayout
import com.galtetro.app.ui.misario.widgets.MisaRioDetailAppBarLayout
import com.galtetro.app.ui.notification.OpenNotificationActivity
import com.galtetro.app.ui.player.widget.AdFlipView
import com.galtetro.app.ui.player.widget.AudioPlayerControls
import com.galtetro.app.ui.player.widget.VastSmallBannerView
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentAudiobookStrategy
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyFromExplorePlus
import com.galtetro.app.ui.podcast.widget.PodcastAppBarLayout
import com.galtetro.app.ui.podcast.widget.PodcastPagerHeader
import com.galtetro.app.ui.radio.widget.RadioPlayerControls
import com.galtetro.app.ui.search.fragment.searchaudios.SearchAudiosInPodcastStrategy
import com.galtetro.app.ui.search.fragment.searchaudios.SearchAudiosInSubscriptions
import com.galtetro.app.ui.search.fragment.searchpodcast.SearchPodcastFromMySubscriptionsStrategy
import com.galtetro.app.widget.CustomNativeAds
import com.galtetro.app.widget.FluidNativeAd
import com.galtetro.app.widget.FullScreenNativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.AppConfig
import content.ContentRepository
import device.DeviceInfo
import downloads.DownloadQueue
import dynamicsections.AlsaRiaViewHolder
import dynamicsections.DynamicAudioViewHolder
import dynamicsections.DynamicBannerViewHolder
import dynamicsections.DynamicPlaylistViewHolder
import dynamicsections.DynamicPodcastCarouselViewHolder
import dynamicsections.DynamicPodcastViewHolder
import dynamicsections.DynamicRadioViewHolder
import editor.PodcastEditor
import events.AudioEventTracker
import executors.ExecutorProvider
import explore.AbTestManager
import foryou.TodayAudioViewHolder
import foryou.TodayPlaylistViewHolder
import foryou.TodayPodcastViewHolder
import foryou.TodayRadioViewHolder
import gallery.GalleryHeaderViewHolder
import gallery.GalleryItemViewHolder
import homesections.AudioCarouselViewHolder
import homesections.PlaylistViewHolder
import homesections.RadioViewHolder
import homesections.SectionViewHolder
import images.ImageCache
import io.didomi.sdk.Didomi
import library.LibraryScreen
import listeners.PodcastListener
import logging.Logger
import network.ApiClient
import notifications.NotificationHelper
import onboarding.OnboardingFlow
import onboarding.OnboardingView
import playback.PlaybackController
import playlistdetail.PlaylistDetailAudioViewHolder
import playlistdetail.PlaylistDetailHeaderViewHolder
import playlists.PlaylistManager
import posts.PostDetailScreen
import preferences.SettingsRepository
import preferences.UserPreferencesProvider
import push.PushManager
import radios.RadioRepository
import related.RelatedAudioViewHolder
import related.RelatedPodcastViewHolder
import schedulers.SchedulerProvider
import search.SearchAudiosHolder
import session.SessionStore
import settings.SettingsScreen
import storage.KeyValueStore
import subscription.presenter.SubscriptionUnreadPresenter
import subscriptions.SubscriptionSync
import sync.SyncManager
import topics.TopicAudioViewHolder
import tracker.ContentTracker
import tracker.ScreenTracker
import ui.viewholder.TopicViewHolder
import urls.UrlResolver
import viewholders.AudioPlayerViewHolder
import viewholders.QueueAudioViewHolder
import viewholders.RemovableAudioViewHolder
import wallet.WalletRepository

/** The app-wide component: AppInjector as the graph gives it. */
open class AppInjectorComponent(graph: AppGraph, context: Context) : GraphComponent(graph, context), AppInjector {
    override fun injectAudioAppBarLayout(target: AudioAppBarLayout) = inject(target as Any)
    override fun getAudioPodcastService(): AudioPodcastService = get(AudioPodcastService::class.java)
    override fun injectPlayerService(target: PlayerService) = inject(target as Any)
    override fun injectSearchAudiosInSubscriptions(target: SearchAudiosInSubscriptions) = inject(target as Any)
    override fun getAmplitudeClient(): AmplitudeClient = get(AmplitudeClient::class.java)
    override fun injectLoginMainActivity(target: LoginMainActivity) = inject(target as Any)
    override fun injectAudioInfoStrategyDefault(target: AudioInfoStrategyDefault) = inject(target as Any)
    override fun getPlaybackController(): PlaybackController = get(PlaybackController::class.java)
    override fun getLogger(): Logger = get(Logger::class.java)
    override fun injectSettingsScreen(target: SettingsScreen) = inject(target as Any)
    override fun injectPlayerQueue(target: PlayerQueue) = inject(target as Any)
    override fun getDeviceInfo(): DeviceInfo = get(DeviceInfo::class.java)
    override fun injectPlaybackController(target: PlaybackController) = inject(target as Any)
    override fun injectNewSearchView(target: NewSearchView) = inject(target as Any)
    override fun injectGaltetroApplication(target: GaltetroApplication) = inject(target as Any)
    override fun injectMainActivity(target: MainActivity) = inject(target as Any)
    override fun injectNavigatorMainActivityGoToCategory(target: NavigatorMainActivityGoToCategory) = inject(target as Any)
    override fun injectRadioService(target: RadioService) = inject(target as Any)
    override fun getExploreAudiosService(): ExploreAudiosService = get(ExploreAudiosService::class.java)
    override fun injectRadioPlayerControls(target: RadioPlayerControls) = inject(target as Any)
    override fun injectSearchPodcastFromMySubscriptionsStrategy(target: SearchPodcastFromMySubscriptionsStrategy) = inject(target as Any)
    override fun injectDownloadService(target: DownloadService) = inject(target as Any)
    override fun injectMediaBrowserService(service: GaltetroMediaBrowserService) = inject(service as Any)
    override fun getRadioRepository(): RadioRepository = get(RadioRepository::class.java)
    override fun getAccountManager(): AccountManager = get(AccountManager::class.java)
    override fun getAppConfig(): AppConfig = get(AppConfig::class.java)
    override fun getNotificationHelper(): NotificationHelper = get(NotificationHelper::class.java)
    override fun injectContentTracker(target: ContentTracker) = inject(target as Any)
    override fun injectAudioEventTracker(target: AudioEventTracker) = inject(target as Any)
    override fun injectNavigatorGoToSubscribePodcast(target: NavigatorGoToSubscribePodcast) = inject(target as Any)
    override fun injectPlayerController(target: PlayerController) = inject(target as Any)
    override fun injectLoginFormActivity(target: LoginFormActivity) = inject(target as Any)
    override fun getExploreAbManager(): AbTestManager = get(AbTestManager::class.java)
    override fun injectNavigatorGoToFollowPlayList(target: NavigatorGoToFollowPlayList) = inject(target as Any)
    override fun getAudioCache(): CacheStore = get(CacheStore::class.java)
    override fun injectNavigatorGoToPremiumSettings(target: NavigatorGoToPremiumSettings) = inject(target as Any)
    override fun getRemoteConfig(): FirebaseRemoteConfig = get(FirebaseRemoteConfig::class.java)
    override fun injectNavigatorGoToPodcast(target: NavigatorGoToPodcast) = inject(target as Any)
    override fun injectImageCache(target: ImageCache) = inject(target as Any)
    override fun injectPodcastFragmentStrategyDefault(target: PodcastFragmentStrategyDefault) = inject(target as Any)
    override fun injectWebViewFragment(target: WebViewFragment) = inject(target as Any)
    override fun injectSubscriptionSync(target: SubscriptionSync) = inject(target as Any)
    override fun getPodcastCache(): CacheStore = get(CacheStore::class.java)
    override fun getBackgroundExecutor(): ExecutorProvider = get(ExecutorProvider::class.java)
    override fun injectPodcastFragmentAudiobookStrategy(target: PodcastFragmentAudiobookStrategy) = inject(target as Any)
    override fun injectAdFlipView(target: AdFlipView) = inject(target as Any)
    override fun injectLibraryScreen(target: LibraryScreen) = inject(target as Any)
    override fun getResources(): Resources = get(Resources::class.java)
    override fun getWallet(): WalletRepository = get(WalletRepository::class.java)
    override fun getContentRepository(): ContentRepository = get(ContentRepository::class.java)
    override fun injectPlayerEvents(target: PlayerEvents) = inject(target as Any)
    override fun injectEvteToWorker(target: EvteToWorker) = inject(target as Any)
    override fun injectPodcastFragmentStrategyFromExplorePlus(target: PodcastFragmentStrategyFromExplorePlus) = inject(target as Any)
    override fun injectPodcastPagerHeader(target: PodcastPagerHeader) = inject(target as Any)
    override fun injectNavigatorGoToPodcastRadio(target: NavigatorGoToPodcastRadio) = inject(target as Any)
    override fun injectAudioRowProviderDefaultStrategy(target: AudioRowProviderDefaultStrategy) = inject(target as Any)
    override fun injectPushManager(target: PushManager) = inject(target as Any)
    override fun injectDownloadQueue(target: DownloadQueue) = inject(target as Any)
    override fun injectMisaRioDetailAppBarLayout(target: MisaRioDetailAppBarLayout) = inject(target as Any)
    override fun getUiExecutor(): ExecutorProvider = get(ExecutorProvider::class.java)
    override fun getUserStore(): KeyValueStore = get(KeyValueStore::class.java)
    override fun injectAudioPlayerControls(target: AudioPlayerControls) = inject(target as Any)
    override fun injectRegistrationFormActivity(target: RegistrationFormActivity) = inject(target as Any)
    override fun injectFirebaseMessagingService(target: MyFirebaseMessagingService) = inject(target as Any)
    override fun getAudioSubscriptionsService(): AudioSubscriptionsService = get(AudioSubscriptionsService::class.java)
    override fun injectPostDetailScreen(target: PostDetailScreen) = inject(target as Any)
    override fun getSettingsRepository(): SettingsRepository = get(SettingsRepository::class.java)
    override fun injectNavigatorGoToListenLater(target: NavigatorMainActivityGoToListenLater) = inject(target as Any)
    override fun injectNavigatorMainActivityGoToAudioTs(target: NavigatorMainActivityGoToAudioTs) = inject(target as Any)
    override fun getIoScheduler(): SchedulerProvider = get(SchedulerProvider::class.java)
    override fun getMainScheduler(): SchedulerProvider = get(SchedulerProvider::class.java)
    override fun getContext(): Context = get(Context::class.java)
    override fun getSessionManager(): SessionManager = get(SessionManager::class.java)
    override fun injectPodcastListener(target: PodcastListener) = inject(target as Any)
    override fun getApplication(): Application = get(Application::class.java)
    override fun injectNavigatorGoToPremiumTab(target: NavigatorMainActivityGoToPremiumTab) = inject(target as Any)
    override fun injectVastSmallBannerView(target: VastSmallBannerView) = inject(target as Any)
    override fun getRetrofitFactory(): RetrofitFactory = get(RetrofitFactory::class.java)
    override fun injectNavigatorGoToFavourites(target: NavigatorMainActivityGoToFavourites) = inject(target as Any)
    override fun getAnalyticsTracker(): AnalyticsTracker = get(AnalyticsTracker::class.java)
    override fun injectUrlResolver(target: UrlResolver) = inject(target as Any)
    override fun getApiClient(): ApiClient = get(ApiClient::class.java)
    override fun getAdManager(): AdManager = get(AdManager::class.java)
    override fun getFacebookSdkHandler(): FacebookSdkHandler = get(FacebookSdkHandler::class.java)
    override fun getSearchListService(): SearchListService = get(SearchListService::class.java)
    override fun injectNavigatorGoToPlaylistDetail(target: NavigatorGoToPlaylistDetail) = inject(target as Any)
    override fun injectOpenUrlActivity(target: OpenUrlActivity) = inject(target as Any)
    override fun getAppStore(): KeyValueStore = get(KeyValueStore::class.java)
    override fun injectSearchView(target: SearchView) = inject(target as Any)
    override fun injectNavigatorMainActivityGoToAudioDetail(target: NavigatorMainActivityGoToAudioDetail) = inject(target as Any)
    override fun injectCustomNativeAds(target: CustomNativeAds) = inject(target as Any)
    override fun getConnectivityChecker(): ConnectivityChecker = get(ConnectivityChecker::class.java)
    override fun getZenbevikRepository(): ZenbevikRepository = get(ZenbevikRepository::class.java)
    override fun injectScreenTracker(target: ScreenTracker) = inject(target as Any)
    override fun injectOnboardingView(target: OnboardingView) = inject(target as Any)
    override fun injectOpenNotificationActivity(target: OpenNotificationActivity) = inject(target as Any)
    override fun getUserPreferencesProvider(): UserPreferencesProvider = get(UserPreferencesProvider::class.java)
    override fun injectFluidNativeAd(target: FluidNativeAd) = inject(target as Any)
    override fun injectFullScreenNativeAd(target: FullScreenNativeAd) = inject(target as Any)
    override fun injectUnsetEventsWorker(target: UnsetEventsWorker) = inject(target as Any)
    override fun injectNavigatorGoToRadio(target: NavigatorGoToRadio) = inject(target as Any)
    override fun getSyncManager(): SyncManager = get(SyncManager::class.java)
    override fun injectPlaylistManager(target: PlaylistManager) = inject(target as Any)
    override fun getDidomi(): Didomi = get(Didomi::class.java)
    override fun injectNavigatorGoToGeneralPurposeWebView(target: NavigatorGoToGeneralPurposeWebView) = inject(target as Any)
    override fun injectPodcastAppBarLayout(target: PodcastAppBarLayout) = inject(target as Any)
    override fun getCachedApiClient(): ApiClient = get(ApiClient::class.java)
    override fun getPushManager(): PushManager = get(PushManager::class.java)
    override fun getAudioCategoryService(): AudioCategoryService = get(AudioCategoryService::class.java)
    override fun injectSearchAudiosInPodcastStrategy(target: SearchAudiosInPodcastStrategy) = inject(target as Any)
    override fun injectOnboardingFlow(target: OnboardingFlow) = inject(target as Any)
    override fun getExplorePlusAbManager(): AbTestManager = get(AbTestManager::class.java)
    override fun injectNavigatorGoToTodayForYou(target: NavigatorGoToTodayForYou) = inject(target as Any)
    override fun injectPodcastEditor(target: PodcastEditor) = inject(target as Any)
    override fun injectMisaRioAppBarLayout(target: MisaRioAppBarLayout) = inject(target as Any)
}

/** The component of a screen (an activity or a fragment's activity): ActivityInjector as the graph gives it. */
open class ActivityInjectorComponent(graph: AppGraph, context: Context) : GraphComponent(graph, context), ActivityInjector {
    override fun getViewModelFactory(): ViewModelProvider.Factory = viewModelFactory()

    /** The ads transformer of the screen's audio lists (getAnalyticsTracker). */
    fun audioAdsTransformer(): AudioAdsTransformer = getAnalyticsTracker()

    // Inject methods named after their target.
    fun injectAudioQueue(target: Any) = inject(target)

    fun injectCarPlayer(target: Any) = inject(target)

    fun unsubscribeSubscription(target: Any) = inject(target)

    override fun inject(target: app.ui.audiolist.SmartListFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.context.ContextAudioActivity) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.player.activity.AudioQueueActivity) = inject(target as Any)
    override fun inject(target: app.downloads.MyDownloadedAudiosFragment) = inject(target as Any)
    override fun inject(target: app.audiobook.categories.AudioBookPodcastFragment) = inject(target as Any)
    override fun inject(target: app.downloads.NewAudiosFragment) = inject(target as Any)
    override fun inject(target: app.ui.audiolist.PendingAudioListFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.home.fragment.NewGridFragment) = inject(target as Any)
    override fun inject(target: explore.ExploreAudiosFragment) = inject(target as Any)
    override fun inject(target: app.mysubscriptions.SubscriptionAudiosFragment) = inject(target as Any)
    override fun inject(target: app.settings.appearance.AppearanceSettingsFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.filter.activity.FilterActivity) = inject(target as Any)
    override fun inject(target: app.home3.AudioCategoryFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.playlist.activity.EditPlaylistActivity) = inject(target as Any)
    override fun inject(target: app.explore.SearchListsFragment) = inject(target as Any)
    override fun inject(target: app.ui.audiolist.DailyMixFragment) = inject(target as Any)
    override fun inject(target: app.zalrinor.FoundedPremiumFunctionFragment) = inject(target as Any)
    override fun inject(target: app.radio.similar.RadioPlayerFragment) = inject(target as Any)
    override fun inject(target: beltatec.SearchAudiosInPodcastFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.radio.activity.RadioInfoActivity) = inject(target as Any)
    override fun inject(target: app.mysubscriptions.RecommendedSubscriptionsFragment) = inject(target as Any)
    override fun inject(target: app.mysubscriptions.TopicCategoryFragment) = inject(target as Any)
    override fun inject(target: explore.FavouriteRadiosFragment) = inject(target as Any)
    override fun inject(target: app.downloads.MyHistoryAudioFragment) = inject(target as Any)
    override fun inject(target: player.AudioPlayerFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.search.presentation.view.SearchSummaryFragment) = inject(target as Any)
    override fun inject(target: app.settings.appearance.NotificationSettingsFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.context.ContextPodcastActivity) = inject(target as Any)
    override fun inject(target: explore.SurpriseMeFragment2) = inject(target as Any)
    override fun inject(target: app.explore.ExploreFragment) = inject(target as Any)
    override fun inject(target: player.AudioQueueFragment) = inject(target as Any)
    override fun inject(target: explore.ExploreFragment) = inject(target as Any)
    override fun inject(target: explore.SurpriseMeFragment) = inject(target as Any)
    override fun inject(target: app.explore.ExploreCategoryFragment) = inject(target as Any)
    override fun inject(target: explore.ExplorePodcastFragment) = inject(target as Any)
    override fun inject(target: app.explore.SearchAudiosFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.premium.presentation.view.activity.ObriTraActivity) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.context.ContextListActivity) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.radio.activity.RadioSimilarActivity) = inject(target as Any)
    override fun inject(target: app.downloads.MyPlaylistFragment) = inject(target as Any)
    override fun inject(target: app.dialogs.PlaylistPickerDialog) = inject(target as Any)
    override fun inject(target: app.explore.SearchRadioFragment) = inject(target as Any)
    override fun inject(target: app.ui.audiolist.FavouriteAudioListFragment) = inject(target as Any)
    override fun inject(target: app.original.viewall.ViewVelvoLiaFragment) = inject(target as Any)
    override fun inject(target: app.explore.SearchSummaryFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.activity.ToolbarActivity) = inject(target as Any)
    override fun inject(target: explore.SurpriseCategoriesFragment) = inject(target as Any)
    override fun getAnalyticsTracker(): AudioAdsTransformer = get(AudioAdsTransformer::class.java)
    override fun inject(target: app.ui.audiolist.SmListFormFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.radio.activity.RadioPlayerCarActivity) = inject(target as Any)
    override fun inject(target: app.ui.audiolist.SmListFilterFragment) = inject(target as Any)
    override fun inject(target: app.mysubscriptions.SubscriptionsFragment) = inject(target as Any)
    override fun inject(target: app.home3.AudioLocalFragment) = inject(target as Any)
    override fun inject(target: app.radio.similar.RadioSimilarFragment) = inject(target as Any)
    override fun inject(target: app.search.podcast.SearchAudiosInPodcastFragment) = inject(target as Any)
    override fun inject(target: explore.RadioCategoryDetailFragment) = inject(target as Any)
    override fun inject(target: app.zalrinor.SupportsDetailFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.stories.presentation.view.activity.StoryViewerActivity) = inject(target as Any)
    override fun inject(target: app.mysubscriptions.SubscriptionsParentFragment) = inject(target as Any)
    override fun inject(target: app.ui.audiolist.SelectSubscriptionsFragment) = inject(target as Any)
    override fun inject(target: app.comment.CommentFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.search.presentation.view.ViewMorePlaylistsFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.misario.MisaRioDetailFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.home.fragment.PopularPlaylistsFragment) = inject(target as Any)
    override fun inject(target: app.zalrinor.PremiumSuccessFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.WebViewActivity) = inject(target as Any)
    override fun inject(target: app.ui.audiolist.PlaylistCreateFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.search.presentation.view.ViewMoreCampaignFragment) = inject(target as Any)
    override fun inject(target: app.zalrinor.SupportFragment2) = inject(target as Any)
    override fun inject(target: app.di.podcast.PodcastAudioListFragment) = inject(target as Any)
    override fun inject(target: target.InjectionTarget) = inject(target as Any)
    override fun inject(target: explore.PodcastRankingFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.comment.activity.CommentActivity) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.home.fragment.ViewMoreRadiosFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.zenbevik.presentation.view.ZenbevikFragment) = inject(target as Any)
    override fun inject(target: app.settings.appearance.SubscriptionNotificationsFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.home.fragment.ViewMorePodcastsFragment) = inject(target as Any)
    override fun inject(target: magazine.ui.MagazineFragment) = inject(target as Any)
    override fun inject(target: explore.ExplorePlusAudiosFragment) = inject(target as Any)
    override fun inject(target: explore.ExplorePodcastPlusFragment) = inject(target as Any)
    override fun inject(target: app.ui.audiolist.PlaylistFragment) = inject(target as Any)
    override fun inject(target: mironix.TorlaNorFragment) = inject(target as Any)
    override fun inject(target: app.home3.FeaturedTodayFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.player.activity.AudioPlayerCarActivity) = inject(target as Any)
    override fun inject(target: app.explore.SearchPodcastFragment) = inject(target as Any)
    override fun inject(target: app.zalrinor.PlusSuccessFragment) = inject(target as Any)
    override fun inject(target: app.mysubscriptions.NewSubscriptionFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.misario.MisaRioFragment) = inject(target as Any)
    override fun inject(target: app.ui.audiolist.SmKeywordFragment) = inject(target as Any)
    override fun inject(target: app.downloads.MyGaltetroAudioFragment) = inject(target as Any)
    override fun inject(target: com.galtetro.app.ui.activity.ContentActivity) = inject(target as Any)
    override fun inject(target: com.galtetro.app.gdpr.presentation.view.GdprActivity) = inject(target as Any)
}

/** The component of list rows: DataInjector as the graph gives it. */
open class DataInjectorComponent(graph: AppGraph, context: Context) : GraphComponent(graph, context), DataInjector {
    override fun injectCampaignCarouselViewHolder(target: CampaignCarouselViewHolder) = inject(target as Any)
    override fun injectMyPlaylistViewHolder(target: MyPlaylistViewHolder) = inject(target as Any)
    override fun injectCarouselSectionHolder(target: CarouselSectionHolder) = inject(target as Any)
    override fun injectSubscriptionViewHolder(target: SubscriptionViewHolder) = inject(target as Any)
    override fun injectTodayPlaylistViewHolder(target: TodayPlaylistViewHolder) = inject(target as Any)
    override fun injectDynamicPlaylistViewHolder(target: DynamicPlaylistViewHolder) = inject(target as Any)
    override fun injectDynamicRadioViewHolder(target: DynamicRadioViewHolder) = inject(target as Any)
    override fun injectSectionViewHolder(target: SectionViewHolder) = inject(target as Any)
    override fun injectAudioCarouselViewHolder(target: AudioCarouselViewHolder) = inject(target as Any)
    override fun injectRelatedPodcastViewHolder(target: RelatedPodcastViewHolder) = inject(target as Any)
    override fun injectAdBannerViewHolder(target: AdBannerViewHolder) = inject(target as Any)
    override fun injectDynamicHeaderViewHolder(target: DynamicHeaderViewHolder) = inject(target as Any)
    override fun injectQueueAudioViewHolder(target: QueueAudioViewHolder) = inject(target as Any)
    override fun injectDorvoTorViewHolder(target: DorvoTorViewHolder) = inject(target as Any)
    override fun injectTodayAudioViewHolder(target: TodayAudioViewHolder) = inject(target as Any)
    override fun injectRadioViewHolder(target: RadioViewHolder) = inject(target as Any)
    override fun injectOriginalsViewHolder(target: OriginalsViewHolder) = inject(target as Any)
    override fun injectDynamicTitleViewHolder(target: DynamicTitleViewHolder) = inject(target as Any)
    override fun injectPostViewHolder(target: PostViewHolder) = inject(target as Any)
    override fun getSessionStore(): SessionStore = get(SessionStore::class.java)
    override fun injectFilterItemViewHolder(target: FilterItemViewHolder) = inject(target as Any)
    override fun injectSearchBestResultsHolder(target: SearchBestResultsHolder) = inject(target as Any)
    override fun injectSurpriseMeViewHolder(target: SurpriseMeViewHolder) = inject(target as Any)
    override fun injectPodcastRankingViewHolder(target: PodcastRankingViewHolder) = inject(target as Any)
    override fun injectBaseSearchPodcastsHolder(target: BaseSearchPodcastsHolder) = inject(target as Any)
    override fun injectPlaylistDetailHeaderViewHolder(target: PlaylistDetailHeaderViewHolder) = inject(target as Any)
    override fun getRadioSelectPresenter(): RadioSelectPresenter = get(RadioSelectPresenter::class.java)
    override fun injectTodayPodcastViewHolder(target: TodayPodcastViewHolder) = inject(target as Any)
    override fun injectHomeRadiosViewHolder(target: HomeRadiosViewHolder) = inject(target as Any)
    override fun injectStoryGroupViewHolder(target: StoryGroupViewHolder) = inject(target as Any)
    override fun injectAlertItemViewHolder(target: AlertItemViewHolder) = inject(target as Any)
    override fun injectCategoryItemHolder(target: CategoryItemHolder) = inject(target as Any)
    override fun injectDynamicSectionHolder(target: DynamicSectionHolder) = inject(target as Any)
    override fun injectDynamicAudioViewHolder(target: DynamicAudioViewHolder) = inject(target as Any)
    override fun injectAlsaRiaViewHolder(target: AlsaRiaViewHolder) = inject(target as Any)
    override fun injectShowMoreViewHolder(target: ShowMoreViewHolder) = inject(target as Any)
    override fun injectGalleryHeaderViewHolder(target: GalleryHeaderViewHolder) = inject(target as Any)
    override fun injectPlaylistViewHolder(target: PlaylistViewHolder) = inject(target as Any)
    override fun injectCarouselCampaignHolder(target: CarouselCampaignHolder) = inject(target as Any)
    override fun injectPlaylistCarouselHolder(target: PlaylistCarouselHolder) = inject(target as Any)
    override fun injectSearchAudiosHolder(target: SearchAudiosHolder) = inject(target as Any)
    override fun injectRecommendationsViewHolder(target: RecommendationsViewHolder) = inject(target as Any)
    override fun injectDynamicPodcastViewHolder(target: DynamicPodcastViewHolder) = inject(target as Any)
    override fun injectTodayRadioViewHolder(target: TodayRadioViewHolder) = inject(target as Any)
    override fun injectAudioPlayerViewHolder(target: AudioPlayerViewHolder) = inject(target as Any)
    override fun getDeleteDownloadPresenter(): DeleteDownloadPresenter = get(DeleteDownloadPresenter::class.java)
    override fun injectTodayHeaderViewHolder(target: TodayHeaderViewHolder) = inject(target as Any)
    override fun injectSkeletonHolder(target: SkeletonHolder) = inject(target as Any)
    override fun injectRadioCarouselViewHolder(target: RadioCarouselViewHolder) = inject(target as Any)
    override fun injectSearchSectionHolder(target: SearchSectionHolder) = inject(target as Any)
    override fun injectAudioBookCarouselViewHolder(target: AudioBookCarouselViewHolder) = inject(target as Any)
    override fun injectBannerViewHolder(target: BannerViewHolder) = inject(target as Any)
    override fun injectHomeGalleryViewHolder(target: HomeGalleryViewHolder) = inject(target as Any)
    override fun injectSurpriseViewHolder(target: SurpriseViewHolder) = inject(target as Any)
    override fun injectPlaylistCarouselViewHolder(target: PlaylistCarouselViewHolder) = inject(target as Any)
    override fun injectPodcastCarouselViewHolder(target: PodcastCarouselViewHolder) = inject(target as Any)
    override fun injectDynamicBannerViewHolder(target: DynamicBannerViewHolder) = inject(target as Any)
    override fun injectRelatedAudioViewHolder(target: RelatedAudioViewHolder) = inject(target as Any)
    override fun getSubscriptionUnreadPresenter(): SubscriptionUnreadPresenter = get(SubscriptionUnreadPresenter::class.java)
    override fun injectPodcastItemHolder(target: PodcastItemHolder) = inject(target as Any)
    override fun injectPlaylistListHolder(target: PlaylistListHolder) = inject(target as Any)
    override fun injectPlaylistDetailAudioViewHolder(target: PlaylistDetailAudioViewHolder) = inject(target as Any)
    override fun injectTopicSectionHolder(target: TopicSectionHolder) = inject(target as Any)
    override fun injectGalleryItemViewHolder(target: GalleryItemViewHolder) = inject(target as Any)
    override fun injectRemovableAudioViewHolder(target: RemovableAudioViewHolder) = inject(target as Any)
    override fun injectGridSectionHolder(target: GridSectionHolder) = inject(target as Any)
    override fun injectDynamicGalleryHolder(target: DynamicGalleryHolder) = inject(target as Any)
    override fun injectTopicAudioViewHolder(target: TopicAudioViewHolder) = inject(target as Any)
    override fun injectFilterGroupViewHolder(target: FilterGroupViewHolder) = inject(target as Any)
    override fun injectSearchRadiosHolder(target: SearchRadiosHolder) = inject(target as Any)
    override fun injectTopicViewHolder(target: TopicViewHolder) = inject(target as Any)
    override fun injectDynamicPodcastCarouselViewHolder(target: DynamicPodcastCarouselViewHolder) = inject(target as Any)
    override fun injectCategoryViewHolder(target: CategoryViewHolder) = inject(target as Any)
    override fun injectZenbevikHolder(target: ZenbevikHolder) = inject(target as Any)
}

/** The component of the audio info screen: AudioInfoInjector as the graph gives it. */
open class AudioInfoInjectorComponent(graph: AppGraph, context: Context) : GraphComponent(graph, context), AudioInfoInjector {
    override fun injectAudioInfoActivity(target: AudioInfoActivity) = inject(target as Any)
}
