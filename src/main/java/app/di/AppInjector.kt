/*
 * Declares the application-wide contract that an implementing component fulfils in two ways.
 * Methods starting with inject receive an object the caller has already built and return nothing,
 * so their only effect is on that object or inside the implementation. Methods starting with get
 * hand back a ready dependency, such as a network service, a repository, a key-value store, an SDK
 * client or an Android framework object. Callers hold an AppInjector and call the method that
 * matches their own concrete type, so each injectable type has its own named entry point. The
 * interface keeps no state, and whether repeated get calls return the same instance is left to the
 * implementation. Every member is abstract with no default body, so adding one forces every
 * implementing class to add it too.
 */
package app.di

import app.analytics3.AnalyticsTracker
import android.app.Application
import android.content.Context
import android.content.res.Resources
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
import com.galtetro.app.ui.player.widget.AudioPlayerControls
import com.galtetro.app.ui.player.widget.VastSmallBannerView
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentAudiobookStrategy
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyFromExplorePlus
import com.galtetro.app.ui.podcast.widget.PodcastPagerHeader
import com.galtetro.app.ui.radio.widget.RadioPlayerControls
import com.galtetro.app.ui.search.fragment.searchaudios.SearchAudiosInPodcastStrategy
import com.galtetro.app.ui.search.fragment.searchaudios.SearchAudiosInSubscriptions
import com.galtetro.app.ui.search.fragment.searchpodcast.SearchPodcastFromMySubscriptionsStrategy
import com.galtetro.app.widget.CustomNativeAds
import com.galtetro.app.widget.FluidNativeAd
import com.galtetro.app.widget.FullScreenNativeAd
import app.connectivity.ConnectivityChecker
import io.didomi.sdk.Didomi
import app.zenbevik.repository.ZenbevikRepository
import app.radio4.RadioRepository
import app.session2.SessionManager
import app.state.KeyValueStore

interface AppInjector {
    /**
     * Each inject method takes the target as its only argument and returns Unit, so the caller
     * must finish constructing the target first and call this before reading anything the
     * implementation assigns to it.
     */
    fun injectAudioAppBarLayout(target: AudioAppBarLayout)

    /**
     * Getters like this return a finished service, so a caller does not need getRetrofitFactory to
     * obtain AudioPodcastService; which instance comes back is up to the implementation.
     */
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
     * Unlike the other inject methods, the parameter is named service, so a caller that passes it
     * by name must write service = rather than target =, and renaming it would break such calls.
     */
    fun injectMediaBrowserService(service: GaltetroMediaBrowserService)

    fun getRadioRepository(): RadioRepository

    fun injectNavigatorGoToSubscribePodcast(target: NavigatorGoToSubscribePodcast)

    fun injectPlayerController(target: PlayerController)

    fun injectLoginFormActivity(target: LoginFormActivity)

    fun injectNavigatorGoToFollowPlayList(target: NavigatorGoToFollowPlayList)

    fun injectNavigatorGoToPremiumSettings(target: NavigatorGoToPremiumSettings)

    /**
     * Returns the Firebase SDK type as is, so callers depend on FirebaseRemoteConfig itself rather
     * than on an app wrapper, and changing that import changes the contract for every caller.
     */
    fun getRemoteConfig(): FirebaseRemoteConfig

    fun injectNavigatorGoToPodcast(target: NavigatorGoToPodcast)

    fun injectPodcastFragmentStrategyDefault(target: PodcastFragmentStrategyDefault)

    fun injectWebViewFragment(target: WebViewFragment)

    fun injectPodcastFragmentAudiobookStrategy(target: PodcastFragmentAudiobookStrategy)

    /**
     * Resources is served through the injector like the other getters, so code that holds only the
     * injector can still reach it.
     */
    fun getResources(): Resources

    fun injectEvteToWorker(target: EvteToWorker)

    fun injectPodcastFragmentStrategyFromExplorePlus(target: PodcastFragmentStrategyFromExplorePlus)

    fun injectPodcastPagerHeader(target: PodcastPagerHeader)

    fun injectNavigatorGoToPodcastRadio(target: NavigatorGoToPodcastRadio)

    fun injectAudioRowProviderDefaultStrategy(target: AudioRowProviderDefaultStrategy)

    fun injectMisaRioDetailAppBarLayout(target: MisaRioDetailAppBarLayout)

    /**
     * getUserStore and getAppStore both return KeyValueStore, so the type alone cannot tell them
     * apart; the caller picks the store by method name, and swapping the two calls still compiles.
     */
    fun getUserStore(): KeyValueStore

    fun injectAudioPlayerControls(target: AudioPlayerControls)

    fun injectRegistrationFormActivity(target: RegistrationFormActivity)

    fun injectFirebaseMessagingService(target: MyFirebaseMessagingService)

    fun getAudioSubscriptionsService(): AudioSubscriptionsService

    fun injectNavigatorMainActivityGoToListenLater(target: NavigatorMainActivityGoToListenLater)

    fun injectNavigatorMainActivityGoToAudioTs(target: NavigatorMainActivityGoToAudioTs)

    /**
     * getContext and getApplication are separate methods with different return types, and the
     * interface does not say whether they return the same object, so code that needs an
     * Application should call getApplication rather than cast the Context.
     */
    fun getContext(): Context

    fun getSessionManager(): SessionManager

    fun getApplication(): Application

    fun injectNavigatorMainActivityGoToPremiumTab(target: NavigatorMainActivityGoToPremiumTab)

    fun injectVastSmallBannerView(target: VastSmallBannerView)

    /**
     * The factory is exposed alongside the ready-made service getters; the interface does not say
     * whether those services come from it.
     */
    fun getRetrofitFactory(): RetrofitFactory

    fun injectNavigatorMainActivityGoToFavourites(target: NavigatorMainActivityGoToFavourites)

    /**
     * The app's own AnalyticsTracker and the SDK-level AmplitudeClient are both exposed, so a
     * caller can reach either one independently.
     */
    fun getAnalyticsTracker(): AnalyticsTracker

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

    fun injectOpenNotificationActivity(target: OpenNotificationActivity)

    fun injectFluidNativeAd(target: FluidNativeAd)

    fun injectFullScreenNativeAd(target: FullScreenNativeAd)

    fun injectUnsetEventsWorker(target: UnsetEventsWorker)

    fun injectNavigatorGoToRadio(target: NavigatorGoToRadio)

    /**
     * Like getAmplitudeClient, this returns the Didomi SDK type directly, so callers compile
     * against that SDK class.
     */
    fun getDidomi(): Didomi

    fun injectNavigatorGoToGeneralPurposeWebView(target: NavigatorGoToGeneralPurposeWebView)

    fun getAudioCategoryService(): AudioCategoryService

    fun injectSearchAudiosInPodcastStrategy(target: SearchAudiosInPodcastStrategy)

    fun injectNavigatorGoToTodayForYou(target: NavigatorGoToTodayForYou)

    fun injectMisaRioAppBarLayout(target: MisaRioAppBarLayout)
}
