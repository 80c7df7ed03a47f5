package app.di

import account.AccountManager
import ads.AdManager
import app.analytics3.AnalyticsTracker
import android.app.Application
import android.content.Context
import android.content.res.Resources
import cache.CacheStore
import com.amplitude.api.AmplitudeClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.audio.widget.AudioAppBarLayout
import com.galtetro.app.ui.explore.view.SearchView
import com.galtetro.app.ui.misario.widgets.MisaRioAppBarLayout
import com.galtetro.app.ui.misario.widgets.MisaRioDetailAppBarLayout
import com.galtetro.app.ui.login.activity.LoginFormActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.RegistrationFormActivity
import com.galtetro.app.ui.login.facebook.FacebookSdkHandler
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
import config.AppConfig
import app.connectivity.ConnectivityChecker
import content.ContentRepository
import device.DeviceInfo
import downloads.DownloadQueue
import editor.PodcastEditor
import events.AudioEventTracker
import executors.ExecutorProvider
import explore.AbTestManager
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
import playlists.PlaylistManager
import app.zenbevik.repository.ZenbevikRepository
import posts.PostDetailScreen
import preferences.SettingsRepository
import preferences.UserPreferencesProvider
import push.PushManager
import radios.RadioRepository
import schedulers.SchedulerProvider
import app.session2.SessionManager
import settings.SettingsScreen
import storage.KeyValueStore
import subscriptions.SubscriptionSync
import sync.SyncManager
import tracker.ContentTracker
import tracker.ScreenTracker
import urls.UrlResolver
import wallet.WalletRepository

/**
 * Methods here come in two shapes. Inject methods take an object the caller already holds and
 * return Unit, so any effect lands on that object. Get methods return an instance for direct use.
 * Every implementing class must define every member, so adding or renaming one breaks each
 * implementer until it is updated. Member order carries no meaning.
 */
interface AppInjector {
    fun injectAudioAppBarLayout(target: AudioAppBarLayout)

    fun getAudioPodcastService(): AudioPodcastService

    fun injectPlayerService(target: PlayerService)

    fun injectSearchAudiosInSubscriptions(target: SearchAudiosInSubscriptions)

    /**
     * The return type is AmplitudeClient from com.amplitude.api, used exactly as imported. Callers are
     * compiled against that name, so changing the import changes this contract for all of them.
     */
    fun getAmplitudeClient(): AmplitudeClient

    fun injectLoginMainActivity(target: LoginMainActivity)

    fun injectAudioInfoStrategyDefault(target: AudioInfoStrategyDefault)

    /**
     * PlaybackController is both supplied here and accepted by injectPlaybackController. This
     * getter yields an instance, while the inject method works on one the caller created. Using
     * the wrong one still compiles.
     */
    fun getPlaybackController(): PlaybackController

    fun getLogger(): Logger

    fun injectSettingsScreen(target: SettingsScreen)

    fun injectPlayerQueue(target: PlayerQueue)

    fun getDeviceInfo(): DeviceInfo

    fun injectPlaybackController(target: PlaybackController)

    fun injectNewSearchView(target: NewSearchView)

    fun injectGaltetroApplication(target: GaltetroApplication)

    fun injectMainActivity(target: MainActivity)

    fun injectNavigatorMainActivityGoToCategory(target: NavigatorMainActivityGoToCategory)

    fun injectRadioService(target: RadioService)

    fun getExploreAudiosService(): ExploreAudiosService

    fun injectRadioPlayerControls(target: RadioPlayerControls)

    fun injectSearchPodcastFromMySubscriptionsStrategy(target: SearchPodcastFromMySubscriptionsStrategy)

    fun injectDownloadService(target: DownloadService)

    /**
     * The parameter is named service, not target, so calls that use named arguments must spell it
     * that way.
     */
    fun injectMediaBrowserService(service: GaltetroMediaBrowserService)

    fun getRadioRepository(): RadioRepository

    fun getAccountManager(): AccountManager

    fun getAppConfig(): AppConfig

    fun getNotificationHelper(): NotificationHelper

    fun injectContentTracker(target: ContentTracker)

    fun injectAudioEventTracker(target: AudioEventTracker)

    fun injectNavigatorGoToSubscribePodcast(target: NavigatorGoToSubscribePodcast)

    fun injectPlayerController(target: PlayerController)

    fun injectLoginFormActivity(target: LoginFormActivity)

    /**
     * This shares the AbTestManager return type with getExplorePlusAbManager. The compiler cannot
     * catch a call to the wrong one, so choose by method name.
     */
    fun getExploreAbManager(): AbTestManager

    fun injectNavigatorGoToFollowPlayList(target: NavigatorGoToFollowPlayList)

    /**
     * getAudioCache and getPodcastCache both return CacheStore. Swapping one for the other
     * type-checks, so only the method name keeps the two apart.
     */
    fun getAudioCache(): CacheStore

    fun injectNavigatorGoToPremiumSettings(target: NavigatorGoToPremiumSettings)

    /**
     * The return type is f_2 from the Firebase remote config package, used exactly as imported.
     */
    fun getRemoteConfig(): FirebaseRemoteConfig

    fun injectNavigatorGoToPodcast(target: NavigatorGoToPodcast)

    fun injectImageCache(target: ImageCache)

    fun injectPodcastFragmentStrategyDefault(target: PodcastFragmentStrategyDefault)

    fun injectWebViewFragment(target: WebViewFragment)

    fun injectSubscriptionSync(target: SubscriptionSync)

    fun getPodcastCache(): CacheStore

    /**
     * This has the same ExecutorProvider type as getUiExecutor. Picking the wrong getter compiles
     * without complaint but hands work to the other provider.
     */
    fun getBackgroundExecutor(): ExecutorProvider

    fun injectPodcastFragmentAudiobookStrategy(target: PodcastFragmentAudiobookStrategy)

    fun injectAdFlipView(target: AdFlipView)

    fun injectLibraryScreen(target: LibraryScreen)

    fun getResources(): Resources

    fun getWallet(): WalletRepository

    fun getContentRepository(): ContentRepository

    fun injectPlayerEvents(target: PlayerEvents)

    fun injectEvteToWorker(target: EvteToWorker)

    fun injectPodcastFragmentStrategyFromExplorePlus(target: PodcastFragmentStrategyFromExplorePlus)

    fun injectPodcastPagerHeader(target: PodcastPagerHeader)

    fun injectNavigatorGoToPodcastRadio(target: NavigatorGoToPodcastRadio)

    fun injectAudioRowProviderDefaultStrategy(target: AudioRowProviderDefaultStrategy)

    /**
     * PushManager can be both filled in here and fetched through getPushManager. Code holding its
     * own PushManager uses this method, and code needing one uses the getter.
     */
    fun injectPushManager(target: PushManager)

    fun injectDownloadQueue(target: DownloadQueue)

    fun injectMisaRioDetailAppBarLayout(target: MisaRioDetailAppBarLayout)

    fun getUiExecutor(): ExecutorProvider

    /**
     * This has the same KeyValueStore type as getAppStore, so a mix-up between the two stores goes
     * unnoticed by the compiler.
     */
    fun getUserStore(): KeyValueStore

    fun injectAudioPlayerControls(target: AudioPlayerControls)

    fun injectRegistrationFormActivity(target: RegistrationFormActivity)

    fun injectFirebaseMessagingService(target: MyFirebaseMessagingService)

    fun getAudioSubscriptionsService(): AudioSubscriptionsService

    fun injectPostDetailScreen(target: PostDetailScreen)

    fun getSettingsRepository(): SettingsRepository

    /**
     * The method name drops "MainActivity", but the parameter type is
     * NavigatorMainActivityGoToListenLater. Search by the type, not the method name, when tracing
     * callers.
     */
    fun injectNavigatorGoToListenLater(target: NavigatorMainActivityGoToListenLater)

    fun injectNavigatorMainActivityGoToAudioTs(target: NavigatorMainActivityGoToAudioTs)

    /**
     * getIoScheduler and getMainScheduler share the SchedulerProvider type. Only the method name
     * tells the two apart.
     */
    fun getIoScheduler(): SchedulerProvider

    fun getMainScheduler(): SchedulerProvider

    fun getContext(): Context

    fun getSessionManager(): SessionManager

    fun injectPodcastListener(target: PodcastListener)

    /**
     * Application is a subclass of Context, so this and getContext return overlapping types.
     * Nothing here states that they return the same object.
     */
    fun getApplication(): Application

    /**
     * Here too the method name omits "MainActivity", unlike its parameter type
     * NavigatorMainActivityGoToPremiumTab.
     */
    fun injectNavigatorGoToPremiumTab(target: NavigatorMainActivityGoToPremiumTab)

    fun injectVastSmallBannerView(target: VastSmallBannerView)

    fun getRetrofitFactory(): RetrofitFactory

    /**
     * Here the name differs from the type NavigatorMainActivityGoToFavourites in the same way.
     */
    fun injectNavigatorGoToFavourites(target: NavigatorMainActivityGoToFavourites)

    fun getAnalyticsTracker(): AnalyticsTracker

    fun injectUrlResolver(target: UrlResolver)

    /**
     * getApiClient and getCachedApiClient both return ApiClient. A call to either compiles
     * wherever an ApiClient is expected.
     */
    fun getApiClient(): ApiClient

    fun getAdManager(): AdManager

    fun getFacebookSdkHandler(): FacebookSdkHandler

    fun getSearchListService(): SearchListService

    fun injectNavigatorGoToPlaylistDetail(target: NavigatorGoToPlaylistDetail)

    fun injectOpenUrlActivity(target: OpenUrlActivity)

    fun getAppStore(): KeyValueStore

    fun injectSearchView(target: SearchView)

    fun injectNavigatorMainActivityGoToAudioDetail(target: NavigatorMainActivityGoToAudioDetail)

    fun injectCustomNativeAds(target: CustomNativeAds)

    fun getConnectivityChecker(): ConnectivityChecker

    fun getZenbevikRepository(): ZenbevikRepository

    fun injectScreenTracker(target: ScreenTracker)

    fun injectOnboardingView(target: OnboardingView)

    fun injectOpenNotificationActivity(target: OpenNotificationActivity)

    fun getUserPreferencesProvider(): UserPreferencesProvider

    fun injectFluidNativeAd(target: FluidNativeAd)

    fun injectFullScreenNativeAd(target: FullScreenNativeAd)

    fun injectUnsetEventsWorker(target: UnsetEventsWorker)

    fun injectNavigatorGoToRadio(target: NavigatorGoToRadio)

    fun getSyncManager(): SyncManager

    fun injectPlaylistManager(target: PlaylistManager)

    fun getDidomi(): Didomi

    fun injectNavigatorGoToGeneralPurposeWebView(target: NavigatorGoToGeneralPurposeWebView)

    fun injectPodcastAppBarLayout(target: PodcastAppBarLayout)

    fun getCachedApiClient(): ApiClient

    fun getPushManager(): PushManager

    fun getAudioCategoryService(): AudioCategoryService

    fun injectSearchAudiosInPodcastStrategy(target: SearchAudiosInPodcastStrategy)

    fun injectOnboardingFlow(target: OnboardingFlow)

    fun getExplorePlusAbManager(): AbTestManager

    fun injectNavigatorGoToTodayForYou(target: NavigatorGoToTodayForYou)

    fun injectPodcastEditor(target: PodcastEditor)

    fun injectMisaRioAppBarLayout(target: MisaRioAppBarLayout)
}
