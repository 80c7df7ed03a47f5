/*
 * Binds four injector interfaces to the reflective object graph. Each component here is a
 * GraphComponent tied to one context, and each of its typed inject methods hands its target to
 * injectMembers. The object getters, apart from the ViewModel factory, ask get for a class, either
 * directly or through another getter. Filling walks the target's runtime class chain through
 * AppGraph.injectMembers with the component's scopeContext, so a parameter's declared type only
 * decides which interface method a caller reaches, not which fields get filled. Getters pass no
 * name to the graph, so when several module methods return the asked type, pick keeps the first
 * one collected. The components store nothing themselves; any sharing comes from the graph's
 * singleton and provided maps.
 */
package app.di

import android.content.Context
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
import app.connectivity.ConnectivityChecker
import app.di.misc.DeleteDownloadPresenter
import app.di.tracking.StoryGroupViewHolder
import app.dorvotor.view.DorvoTorViewHolder
import app.home2.AdBannerViewHolder
import app.home2.CategoryItemHolder
import app.home2.HomeRadiosViewHolder
import app.home2.OriginalsViewHolder
import app.home2.PlaylistCarouselViewHolder
import app.home2.PlaylistViewHolder
import app.home2.PodcastCarouselViewHolder
import app.home2.PodcastItemHolder
import app.home2.RadioCarouselViewHolder
import app.home2.RadioViewHolder
import app.home2.RecommendationsViewHolder
import app.home2.SectionViewHolder
import app.home2.SurpriseViewHolder
import app.injection.AlertItemViewHolder
import app.injection.DynamicGalleryHolder
import app.injection.DynamicSectionHolder
import app.injection.SurpriseMeViewHolder
import app.injection.targets.FilterGroupViewHolder
import app.injection.targets.FilterItemViewHolder
import app.injector.fragment.HomeGalleryViewHolder
import app.playlist.detail.PlaylistFollowPresenter
import app.podcast.detail.PodcastRankingViewHolder
import app.radio.similar2.RadioDetailsPresenter
import app.radio4.RadioRepository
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
import app.state.KeyValueStore
import app.tordelia.AudioInfoPresenter
import app.zenbevik.repository.ZenbevikRepository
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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.didomi.sdk.Didomi
import ui.viewholder.TopicViewHolder

/**
 * The app-wide component: AppInjector as the graph gives it.
 */
open class AppInjectorComponent(graph: AppGraph, context: Context) : GraphComponent(graph, context), AppInjector {
    // The presenters of the app bar layouts, which pull them from the graph.
    fun audioInfoPresenter(): AudioInfoPresenter = get(AudioInfoPresenter::class.java)

    fun getPlaylistFollowPresenter(): PlaylistFollowPresenter = get(PlaylistFollowPresenter::class.java)

    fun radioDetailsPresenter(): RadioDetailsPresenter = get(RadioDetailsPresenter::class.java)

    /**
     * A view's class walk stops at its first superclass whose name starts with android. or
     * androidx. Fields declared in that class and in every class above it are never filled, even
     * fields in app classes higher up.
     */
    override fun injectAudioAppBarLayout(target: AudioAppBarLayout) = injectMembers(target)
    /**
     * If AudioPodcastService is an interface or abstract, only a module method returning it can
     * supply it. Without such a method, construct throws IllegalStateException, because the graph
     * has no binding for the type.
     */
    override fun getAudioPodcastService(): AudioPodcastService = get(AudioPodcastService::class.java)
    override fun injectPlayerService(target: PlayerService) = injectMembers(target)
    override fun injectSearchAudiosInSubscriptions(target: SearchAudiosInSubscriptions) = injectMembers(target)
    /**
     * A provide method's result is stored in the graph's provided map with putIfAbsent, so
     * repeated calls return the first client made. A method whose name starts with bind is invoked
     * again on every request.
     */
    override fun getAmplitudeClient(): AmplitudeClient = get(AmplitudeClient::class.java)
    override fun injectLoginMainActivity(target: LoginMainActivity) = injectMembers(target)
    override fun injectAudioInfoStrategyDefault(target: AudioInfoStrategyDefault) = injectMembers(target)
    override fun injectNewSearchView(target: NewSearchView) = injectMembers(target)
    override fun injectGaltetroApplication(target: GaltetroApplication) = injectMembers(target)
    override fun injectMainActivity(target: MainActivity) = injectMembers(target)
    override fun injectNavigatorMainActivityGoToCategory(target: NavigatorMainActivityGoToCategory) = injectMembers(target)
    override fun injectRadioService(target: RadioService) = injectMembers(target)
    override fun getExploreAudiosService(): ExploreAudiosService = get(ExploreAudiosService::class.java)
    override fun injectRadioPlayerControls(target: RadioPlayerControls) = injectMembers(target)
    override fun injectSearchPodcastFromMySubscriptionsStrategy(target: SearchPodcastFromMySubscriptionsStrategy) = injectMembers(target)
    override fun injectDownloadService(target: DownloadService) = injectMembers(target)
    override fun injectMediaBrowserService(service: GaltetroMediaBrowserService) = injectMembers(service)
    override fun getRadioRepository(): RadioRepository = get(RadioRepository::class.java)
    override fun injectNavigatorGoToSubscribePodcast(target: NavigatorGoToSubscribePodcast) = injectMembers(target)
    override fun injectPlayerController(target: PlayerController) = injectMembers(target)
    override fun injectLoginFormActivity(target: LoginFormActivity) = injectMembers(target)
    override fun injectNavigatorGoToFollowPlayList(target: NavigatorGoToFollowPlayList) = injectMembers(target)
    override fun injectNavigatorGoToPremiumSettings(target: NavigatorGoToPremiumSettings) = injectMembers(target)
    override fun getRemoteConfig(): FirebaseRemoteConfig = get(FirebaseRemoteConfig::class.java)
    override fun injectNavigatorGoToPodcast(target: NavigatorGoToPodcast) = injectMembers(target)
    override fun injectPodcastFragmentStrategyDefault(target: PodcastFragmentStrategyDefault) = injectMembers(target)
    /**
     * A fragment is filled with this component's context. An Activity-typed field resolves from
     * contextual only when that context is, or wraps, an instance of the asked type. Otherwise
     * resolution goes on to singletons, module methods and construct.
     */
    override fun injectWebViewFragment(target: WebViewFragment) = injectMembers(target)
    override fun injectPodcastFragmentAudiobookStrategy(target: PodcastFragmentAudiobookStrategy) = injectMembers(target)
    /**
     * Resources is not a Context type, so contextual does not answer it. It comes from the
     * singletons map, a module method or construct, in that order.
     */
    override fun getResources(): Resources = get(Resources::class.java)
    /**
     * GraphComponent also declares injectEvteToWorker(Any). Kotlin chooses this more specific
     * overload for an EvteToWorker argument, and both end in the same reflective fill.
     */
    override fun injectEvteToWorker(target: EvteToWorker) = injectMembers(target)
    override fun injectPodcastFragmentStrategyFromExplorePlus(target: PodcastFragmentStrategyFromExplorePlus) = injectMembers(target)
    override fun injectPodcastPagerHeader(target: PodcastPagerHeader) = injectMembers(target)
    override fun injectNavigatorGoToPodcastRadio(target: NavigatorGoToPodcastRadio) = injectMembers(target)
    override fun injectAudioRowProviderDefaultStrategy(target: AudioRowProviderDefaultStrategy) = injectMembers(target)
    override fun injectMisaRioDetailAppBarLayout(target: MisaRioDetailAppBarLayout) = injectMembers(target)
    /**
     * This getter and getAppStore both ask for KeyValueStore with no name, so pick returns
     * methods[0] for that type and the two give the same binding. Name matching in pick applies
     * only to named fields and parameters.
     */
    override fun getUserStore(): KeyValueStore = get(KeyValueStore::class.java)
    override fun injectAudioPlayerControls(target: AudioPlayerControls) = injectMembers(target)
    override fun injectRegistrationFormActivity(target: RegistrationFormActivity) = injectMembers(target)
    override fun injectFirebaseMessagingService(target: MyFirebaseMessagingService) = injectMembers(target)
    override fun getAudioSubscriptionsService(): AudioSubscriptionsService = get(AudioSubscriptionsService::class.java)
    override fun injectNavigatorMainActivityGoToListenLater(target: NavigatorMainActivityGoToListenLater) = injectMembers(target)
    override fun injectNavigatorMainActivityGoToAudioTs(target: NavigatorMainActivityGoToAudioTs) = injectMembers(target)
    /**
     * Returns scopeContext itself, not the application. For a component built with an activity
     * this is the activity, whereas getApplication resolves to the graph's application.
     */
    override fun getContext(): Context = get(Context::class.java)
    override fun getSessionManager(): SessionManager = get(SessionManager::class.java)
    /**
     * contextual matches Application because the graph's application is an instance of it and
     * Application is a Context type. This request therefore always returns the application and
     * never reaches module methods.
     */
    override fun getApplication(): Application = get(Application::class.java)
    override fun injectNavigatorMainActivityGoToPremiumTab(target: NavigatorMainActivityGoToPremiumTab) = injectMembers(target)
    override fun injectVastSmallBannerView(target: VastSmallBannerView) = injectMembers(target)
    override fun getRetrofitFactory(): RetrofitFactory = get(RetrofitFactory::class.java)
    override fun injectNavigatorMainActivityGoToFavourites(target: NavigatorMainActivityGoToFavourites) = injectMembers(target)
    /**
     * The graph calls module methods and constructors by reflection, so a failure thrown inside
     * them reaches the caller wrapped in InvocationTargetException.
     */
    override fun getAnalyticsTracker(): AnalyticsTracker = get(AnalyticsTracker::class.java)
    override fun getFacebookSdkHandler(): FacebookSdkHandler = get(FacebookSdkHandler::class.java)
    override fun getSearchListService(): SearchListService = get(SearchListService::class.java)
    override fun injectNavigatorGoToPlaylistDetail(target: NavigatorGoToPlaylistDetail) = injectMembers(target)
    override fun injectOpenUrlActivity(target: OpenUrlActivity) = injectMembers(target)
    override fun getAppStore(): KeyValueStore = get(KeyValueStore::class.java)
    override fun injectSearchView(target: SearchView) = injectMembers(target)
    override fun injectNavigatorMainActivityGoToAudioDetail(target: NavigatorMainActivityGoToAudioDetail) = injectMembers(target)
    override fun injectCustomNativeAds(target: CustomNativeAds) = injectMembers(target)
    override fun getConnectivityChecker(): ConnectivityChecker = get(ConnectivityChecker::class.java)
    /**
     * Inside such a build, fields typed Provider<T> or dagger.Lazy<T> receive wrappers that
     * resolve T only when called. Lazy resolves once, while Provider resolves again on every get,
     * so neither trips the cycle check during construction.
     */
    override fun getZenbevikRepository(): ZenbevikRepository = get(ZenbevikRepository::class.java)
    override fun injectOpenNotificationActivity(target: OpenNotificationActivity) = injectMembers(target)
    override fun injectFluidNativeAd(target: FluidNativeAd) = injectMembers(target)
    override fun injectFullScreenNativeAd(target: FullScreenNativeAd) = injectMembers(target)
    override fun injectUnsetEventsWorker(target: UnsetEventsWorker) = injectMembers(target)
    override fun injectNavigatorGoToRadio(target: NavigatorGoToRadio) = injectMembers(target)
    override fun getDidomi(): Didomi = get(Didomi::class.java)
    override fun injectNavigatorGoToGeneralPurposeWebView(target: NavigatorGoToGeneralPurposeWebView) = injectMembers(target)
    override fun getAudioCategoryService(): AudioCategoryService = get(AudioCategoryService::class.java)
    override fun injectSearchAudiosInPodcastStrategy(target: SearchAudiosInPodcastStrategy) = injectMembers(target)
    override fun injectNavigatorGoToTodayForYou(target: NavigatorGoToTodayForYou) = injectMembers(target)
    override fun injectMisaRioAppBarLayout(target: MisaRioAppBarLayout) = injectMembers(target)
}

/**
 * The component of a screen (an activity, or a fragment's activity): ActivityInjector as the graph
 * gives it.
 */
open class ActivityInjectorComponent(graph: AppGraph, context: Context) : GraphComponent(graph, context), ActivityInjector {
    /**
     * Each call returns a new factory bound to this screen's context. Its create builds the
     * ViewModel through get with that context, so constructor parameters resolve like any other
     * graph request. ViewModelProvider calls create only when its store lacks the model.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory = viewModelFactory()

    /** The ads transformer of the screen's audio lists. */
    fun audioAdsTransformer(): AudioAdsTransformer = getAudioAdsTransformer()

    // Inject methods named after their target.
    fun injectAudioQueue(target: Any) = injectMembers(target)

    /**
     * These untyped methods accept an object of any class and fill it according to its runtime
     * class.
     */
    fun injectCarPlayer(target: Any) = injectMembers(target)

    fun injectWebView(target: Any) = injectMembers(target)

    /**
     * The overloads below differ only in the parameter type the ActivityInjector interface
     * declares. Every Context, Activity or ViewModel request made while filling a fragment uses
     * this component's context, not the fragment.
     */
    override fun inject(target: app.ui.audiolist.SmartListFragment) = injectMembers(target)
    override fun inject(target: app.downloads.MyDownloadedAudiosFragment) = injectMembers(target)
    override fun inject(target: app.audiobook.categories.AudioBookPodcastFragment) = injectMembers(target)
    override fun inject(target: app.downloads.NewAudiosFragment) = injectMembers(target)
    override fun inject(target: app.ui.audiolist.PendingAudioListFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.home.fragment.NewGridFragment) = injectMembers(target)
    override fun inject(target: explore.ExploreAudiosFragment) = injectMembers(target)
    override fun inject(target: app.mysubscriptions.SubscriptionAudiosFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.filter.activity.FilterActivity) = injectMembers(target)
    override fun inject(target: app.home3.AudioCategoryFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.playlist.activity.EditPlaylistActivity) = injectMembers(target)
    override fun inject(target: app.explore.SearchListsFragment) = injectMembers(target)
    override fun inject(target: app.ui.audiolist.DailyMixFragment) = injectMembers(target)
    override fun inject(target: app.zalrinor.FoundedPremiumFunctionFragment) = injectMembers(target)
    override fun inject(target: beltatec.SearchAudiosInPodcastFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.radio.activity.RadioInfoActivity) = injectMembers(target)
    override fun inject(target: app.mysubscriptions.RecommendedSubscriptionsFragment) = injectMembers(target)
    override fun inject(target: explore.FavouriteRadiosFragment) = injectMembers(target)
    override fun inject(target: app.downloads.MyHistoryAudioFragment) = injectMembers(target)
    override fun inject(target: explore.SurpriseMeTimeFragment) = injectMembers(target)
    override fun inject(target: explore.ExploreFragment) = injectMembers(target)
    override fun inject(target: app.explore.ExploreCategoryFragment) = injectMembers(target)
    override fun inject(target: explore.ExplorePodcastFragment) = injectMembers(target)
    override fun inject(target: app.explore.SearchAudiosFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.premium.presentation.view.activity.ObriTraActivity) = injectMembers(target)
    override fun inject(target: app.downloads.MyPlaylistFragment) = injectMembers(target)
    override fun inject(target: app.dialogs.PlaylistPickerDialog) = injectMembers(target)
    override fun inject(target: app.explore.SearchRadioFragment) = injectMembers(target)
    override fun inject(target: app.ui.audiolist.FavouriteAudioListFragment) = injectMembers(target)
    override fun inject(target: app.original.viewall.ViewVelvoLiaFragment) = injectMembers(target)
    override fun inject(target: app.explore.SearchSummaryFragment) = injectMembers(target)
    /**
     * The class chain is reversed before the passes run, so superclass fields are filled first. An
     * activity deriving from ToolbarActivity gets ToolbarActivity's fields before its own.
     */
    override fun inject(target: com.galtetro.app.ui.activity.ToolbarActivity) = injectMembers(target)
    override fun inject(target: explore.SurpriseCategoriesFragment) = injectMembers(target)
    /**
     * audioAdsTransformer() forwards here, and neither method keeps the result. Unless the graph
     * shares AudioAdsTransformer, each call gives the screen a new transformer.
     */
    override fun getAudioAdsTransformer(): AudioAdsTransformer = get(AudioAdsTransformer::class.java)
    override fun inject(target: app.ui.audiolist.SmListFormFragment) = injectMembers(target)
    override fun inject(target: app.ui.audiolist.SmListFilterFragment) = injectMembers(target)
    override fun inject(target: app.mysubscriptions.SubscriptionsFragment) = injectMembers(target)
    override fun inject(target: app.home3.AudioLocalFragment) = injectMembers(target)
    override fun inject(target: app.search.podcast.SearchAudiosInPodcastFragment) = injectMembers(target)
    override fun inject(target: explore.RadioCategoryDetailFragment) = injectMembers(target)
    override fun inject(target: app.zalrinor.SupportsDetailFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.stories.presentation.view.activity.StoryViewerActivity) = injectMembers(target)
    override fun inject(target: app.mysubscriptions.SubscriptionsParentFragment) = injectMembers(target)
    override fun inject(target: app.ui.audiolist.SelectSubscriptionsFragment) = injectMembers(target)
    override fun inject(target: app.comment.CommentFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.search.presentation.view.ViewMorePlaylistsFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.podcast.fragment.multisubscription.MultiSuscriptionPodcastFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.home.fragment.PopularPlaylistsFragment) = injectMembers(target)
    override fun inject(target: app.zalrinor.PremiumSuccessFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.WebViewActivity) = injectMembers(target)
    override fun inject(target: app.ui.audiolist.PlaylistCreateFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.search.presentation.view.ViewMoreCampaignFragment) = injectMembers(target)
    override fun inject(target: app.zalrinor.FanSubscriptionsFragment) = injectMembers(target)
    override fun inject(target: app.di.podcast.PodcastAudioListFragment) = injectMembers(target)
    override fun inject(target: explore.PodcastRankingFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.comment.activity.CommentActivity) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.home.fragment.ViewMoreRadiosFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.home.fragment.ViewMorePodcastsFragment) = injectMembers(target)
    override fun inject(target: magazine.ui.MagazineFragment) = injectMembers(target)
    override fun inject(target: app.ui.audiolist.PlaylistFragment) = injectMembers(target)
    override fun inject(target: mironix.TorlaNorFragment) = injectMembers(target)
    override fun inject(target: app.home3.FeaturedTodayFragment) = injectMembers(target)
    override fun inject(target: app.explore.SearchPodcastFragment) = injectMembers(target)
    override fun inject(target: app.zalrinor.PlusSuccessFragment) = injectMembers(target)
    override fun inject(target: app.mysubscriptions.NewSubscriptionFragment) = injectMembers(target)
    override fun inject(target: app.ui.audiolist.SmKeywordFragment) = injectMembers(target)
    override fun inject(target: app.downloads.MyGaltetroAudioFragment) = injectMembers(target)
    override fun inject(target: com.galtetro.app.ui.activity.ContentActivity) = injectMembers(target)
}

/**
 * The component of list rows: DataInjector as the graph gives it.
 */
open class DataInjectorComponent(graph: AppGraph, context: Context) : GraphComponent(graph, context), DataInjector {
    /**
     * Rows are filled each time a holder is created. The search for a holder class's members
     * injector (three name suffixes plus OTHER_INJECTORS, each tried with Class.forName) is cached
     * per class in injectorSetters, so only the first holder of a class pays for it.
     */
    override fun injectCampaignCarouselViewHolder(target: CampaignCarouselViewHolder) = injectMembers(target)
    override fun injectMyPlaylistViewHolder(target: MyPlaylistViewHolder) = injectMembers(target)
    override fun injectCarouselSectionHolder(target: CarouselSectionHolder) = injectMembers(target)
    override fun injectSectionViewHolder(target: SectionViewHolder) = injectMembers(target)
    override fun injectAdBannerViewHolder(target: AdBannerViewHolder) = injectMembers(target)
    override fun injectDynamicHeaderViewHolder(target: DynamicHeaderViewHolder) = injectMembers(target)
    override fun injectDorvoTorViewHolder(target: DorvoTorViewHolder) = injectMembers(target)
    override fun injectRadioViewHolder(target: RadioViewHolder) = injectMembers(target)
    override fun injectOriginalsViewHolder(target: OriginalsViewHolder) = injectMembers(target)
    override fun injectDynamicTitleViewHolder(target: DynamicTitleViewHolder) = injectMembers(target)
    override fun injectFilterItemViewHolder(target: FilterItemViewHolder) = injectMembers(target)
    override fun injectSearchBestResultsHolder(target: SearchBestResultsHolder) = injectMembers(target)
    /**
     * Resolution runs on the calling thread. The building set is a ThreadLocal, so holders filled
     * on different threads do not see each other's in-progress types.
     */
    override fun injectSurpriseMeViewHolder(target: SurpriseMeViewHolder) = injectMembers(target)
    override fun injectPodcastRankingViewHolder(target: PodcastRankingViewHolder) = injectMembers(target)
    override fun injectBaseSearchPodcastsHolder(target: BaseSearchPodcastsHolder) = injectMembers(target)
    override fun injectHomeRadiosViewHolder(target: HomeRadiosViewHolder) = injectMembers(target)
    override fun injectStoryGroupViewHolder(target: StoryGroupViewHolder) = injectMembers(target)
    override fun injectAlertItemViewHolder(target: AlertItemViewHolder) = injectMembers(target)
    override fun injectCategoryItemHolder(target: CategoryItemHolder) = injectMembers(target)
    override fun injectDynamicSectionHolder(target: DynamicSectionHolder) = injectMembers(target)
    override fun injectShowMoreViewHolder(target: ShowMoreViewHolder) = injectMembers(target)
    override fun injectPlaylistViewHolder(target: PlaylistViewHolder) = injectMembers(target)
    override fun injectCarouselCampaignHolder(target: CarouselCampaignHolder) = injectMembers(target)
    override fun injectPlaylistCarouselHolder(target: PlaylistCarouselHolder) = injectMembers(target)
    override fun injectRecommendationsViewHolder(target: RecommendationsViewHolder) = injectMembers(target)
    /**
     * Resolves the same class that GraphComponent.deleteDownloadPresenter looks up by name. This
     * typed version returns DeleteDownloadPresenter, so callers need no cast.
     */
    override fun getDeleteDownloadPresenter(): DeleteDownloadPresenter = get(DeleteDownloadPresenter::class.java)
    override fun injectTodayHeaderViewHolder(target: TodayHeaderViewHolder) = injectMembers(target)
    override fun injectSkeletonHolder(target: SkeletonHolder) = injectMembers(target)
    override fun injectRadioCarouselViewHolder(target: RadioCarouselViewHolder) = injectMembers(target)
    override fun injectSearchSectionHolder(target: SearchSectionHolder) = injectMembers(target)
    override fun injectAudioBookCarouselViewHolder(target: AudioBookCarouselViewHolder) = injectMembers(target)
    override fun injectHomeGalleryViewHolder(target: HomeGalleryViewHolder) = injectMembers(target)
    override fun injectSurpriseViewHolder(target: SurpriseViewHolder) = injectMembers(target)
    override fun injectPlaylistCarouselViewHolder(target: PlaylistCarouselViewHolder) = injectMembers(target)
    override fun injectPodcastCarouselViewHolder(target: PodcastCarouselViewHolder) = injectMembers(target)
    override fun injectPodcastItemHolder(target: PodcastItemHolder) = injectMembers(target)
    override fun injectPlaylistListHolder(target: PlaylistListHolder) = injectMembers(target)
    override fun injectTopicSectionHolder(target: TopicSectionHolder) = injectMembers(target)
    override fun injectGridSectionHolder(target: GridSectionHolder) = injectMembers(target)
    override fun injectDynamicGalleryHolder(target: DynamicGalleryHolder) = injectMembers(target)
    override fun injectFilterGroupViewHolder(target: FilterGroupViewHolder) = injectMembers(target)
    override fun injectSearchRadiosHolder(target: SearchRadiosHolder) = injectMembers(target)
    override fun injectTopicViewHolder(target: TopicViewHolder) = injectMembers(target)
    /**
     * Holder fields are resolved with their names, unlike the getters. A field named
     * cacheDataSource gives the words disk, data and source (cache maps to disk), and
     * bindZenbevikCacheSource gives bind, zenbevik, disk and source, sharing 2 words. The method
     * sharing the most words wins, and with no shared word or a tie the first collected method is
     * chosen.
     */
    override fun injectZenbevikHolder(target: ZenbevikHolder) = injectMembers(target)
}

/**
 * The component of the audio info screen: AudioInfoInjector as the graph gives it.
 */
open class AudioInfoInjectorComponent(graph: AppGraph, context: Context) : GraphComponent(graph, context), AudioInfoInjector {
    /**
     * AudioInfoActivity is filled like any other target, through the class walk and the
     * scopeContext this component was built with.
     */
    override fun injectAudioInfoActivity(target: AudioInfoActivity) = injectMembers(target)
}
