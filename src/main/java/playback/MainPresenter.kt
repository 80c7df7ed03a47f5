/*
 * Drives the main screen: it runs startup work, routes deep links and pushes to the screen, and
 * manages the consent flow and analytics setup. After load stores the MainView, reset2 wires
 * everything up and calls fetchInitData. The init result then reaches onInitData, which picks
 * between the GDPR dialog and the Didomi onboarding path, sets badges and user properties, and
 * pushes true into isInitDataLoaded. As DeepLinkRouter.NavigatorView, the presenter gets the
 * router's navigate, open and play callbacks: play calls park content in the pending fields, and
 * playPendingContent later consumes it. onRelease detaches the Didomi listener, clears the Rx
 * subscriptions and pushes false into isInitDataLoaded.
 */
package playback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import app.analytics3.UserProperty
import app.audio.usecase.AudioDownloadsUseCase
import app.audio.usecase.DeleteAllAudiosUseCase
import app.audio.usecase.SyncUserDataUseCase
import app.premium.billing.BillingManager
import app.premium.billing.ResultView
import app.analytics4.OpenAppEvent
import app.analytics4.ScreenCache
import app.usecase2.CategoriesUseCase
import app.usecase2.PodcastByIdUseCase
import consent.BatchAmplitudeConsent
import consent.FirebaseConsent
import com.adjust.sdk.Adjust
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.firebase.installations.FirebaseInstallations
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.amplitude.domain.userproperties.SetUserPaidActiveUserPropertiesUseCase
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.api.explore.FavouritesCategoriesJob
import com.galtetro.app.campaign.CampaignType
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.core.worker.EvteToWorker
import com.galtetro.app.core.worker.UnsetEventsWorker
import com.galtetro.app.data.comment.api.PushComment
import com.galtetro.app.data.login.data.InitDataResponse
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Badge
import com.galtetro.app.model.CampaignMetadata
import com.galtetro.app.model.Comment
import com.galtetro.app.model.DataNews
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.MainActivityEvent
import com.galtetro.app.ui.NavigatorMainActivityStrategy
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.BatchType
import com.galtetro.app.util.DeepLinkRouter
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.getScreenHeightPx
import com.galtetro.app.util.getScreenWidthPx
import com.galtetro.app.util.hasDisabledVendors
import com.galtetro.app.util.isNoticeVisibleSafely
import com.galtetro.core.common.model.DownloaderEngine
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill
import app.comment2.GetPushCommentUseCase
import config.RemoteConfigManager
import gdpr.GdprConsentUpdater
import crash.CrashReporter
import customtab.CustomTabsHelper
import app.di.cache.DeepLinkOpenAppSender
import app.di.cache.FirstOpenAppSender
import app.di.cache.OpenAppMediaHandler
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.mainThread
import torvenor.bajoca.lib.pxToDp
import app.amplitude.events.DownloadSourceUseCase
import either.Either
import explore.ExploreFragment
import app.di.gdpr.GdprPendingTask
import app.subscription.usecase.SaveSubscriptionDownloadsUseCase
import app.di.consent.SetIdentityWelredorUseCase
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.login.usecase.AdjustAttributionUseCase
import app.login.usecase.StartupFetcher
import app.downloads.MyGaltetroAudioFragment
import app.mysubscriptions.SubscriptionsParentFragment
import app.playback3.PlayerManager
import app.playlist2.PlaylistsBySourceUseCase
import app.di.podcast.PodcastFragment
import billing.Purchase2
import app.serverstatus.ServerStatusPoller
import app.analytics.SessionUploader
import app.cleanup.CheckCleanupNeeded
import app.model.ListSubscriptionsUseCase
import app.model.ToggleSubscriptionUseCase
import app.di.support.DorvoTorSyncUseCase
import theme.FeatureRegistry
import app.di.sessions.UpdateTokenUseCase
import app.explore.factories.ExploreTopicsUseCase
import app.analytics2.AbTestUseCase
import app.analytics2.AppearanceUseCase
import app.analytics2.UserIdUseCase
import app.analytics2.UserIdentityUseCase
import app.analytics2.UserVisitUseCase
import com.galtetro.app.didomi.data.model.DidomiUserSelection
import torvenor.bajoca.lib.ifNotNull
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import app.presenter2.ScopedUseCase

/**
 * Every call to the screen goes through view?., so when no view is attached the call is skipped
 * instead of failing. The navigator overrides below are what DeepLinkRouter calls back into when
 * handleIntent or dispatchCampaign resolves a destination.
 */
@Singleton
class MainPresenter(
    private val context: Context,
    private val mUrlCapture: DeepLinkRouter,
    private val mPlayerManager: PlayerManager,
    private val appPref: AppPreferences,
    private val userPref: UserPreferences,
    @field:Inject private val setGdprCase: GdprPendingTask,
    @field:Inject private val clearDownloadedAudiosCase: DeleteAllAudiosUseCase,
    @field:Inject private val mGetPodcast: PodcastByIdUseCase,
    @field:Inject private val togglePodcastSubscription: ToggleSubscriptionUseCase,
    @field:Inject private val mGetInitDataMainActivityCase: StartupFetcher,
    @field:Inject private val getCommentFromCloudCase: GetPushCommentUseCase,
    @field:Inject private val localSubscriptionsCase: ListSubscriptionsUseCase,
    @field:Inject private val topicCategoryCase: CategoriesUseCase,
    @field:Inject private val exportAudioEventsCase: SyncUserDataUseCase,
    @field:Inject private val getPlayListCase: PlaylistsBySourceUseCase,
    @field:Inject private val sendFanSupportToBatchCase: DorvoTorSyncUseCase,
    private val checkToSendFcmTokenCase: UpdateTokenUseCase,
    private val checkServerStatusPeriodically: ServerStatusPoller,
    private val checkThereIsEnoughSpace: CheckCleanupNeeded,
    private val appAnalytics: AnalyticsTracker,
    private val remoteConfig: RemoteConfigManager,
    private val billingManager: BillingManager,
    val facebookEvents: FacebookAnalytics,
    @field:Inject private val getDownloadAudiosCase: AudioDownloadsUseCase,
    private val sendOpenAppEventFromDeepLink: DeepLinkOpenAppSender,
    private val screenCache: ScreenCache,
    private val setCoreUserPropertiesCase: UserIdentityUseCase,
    private val setUserIdUserPropertyUseCase: UserIdUseCase,
    private val sendLoginRegisterEventAfterPrepared: SessionUploader,
    private val setUserPaidActiveUserPropertiesUseCase: SetUserPaidActiveUserPropertiesUseCase,
    private val setUserVisitAbTestProperties: AbTestUseCase,
    private val setOpenAppMediaPropertiesUseCase: OpenAppMediaHandler,
    private val fetchExploreTopicsUseCase: ExploreTopicsUseCase,
    private val initDownloadEventUseCase: DownloadSourceUseCase,
    private val setUiUserPropertiesUseCase: AppearanceUseCase,
    private val loadHomeFirstPageUseCase: SaveSubscriptionDownloadsUseCase,
    private val sendAcceptGdprEventUseCase: GdprConsentUpdater,
    private val openAppEventCache: OpenAppEvent,
    private val sendFirstOpenAppEventUseCase: FirstOpenAppSender,
    private val sendAdjustAttributionUseCase: AdjustAttributionUseCase,
    private val sendDidomiConsentToFirebase: FirebaseConsent,
    private val applyDidomiConsentToLibs: BatchAmplitudeConsent,
    private val identityWelredorUseCase: SetIdentityWelredorUseCase
) : BasePlayer<MainPresenter.MainView>(), DeepLinkRouter.NavigatorView {

    // Collaborators of the members that came from the earlier MainPresenter.kt, injected into
    // fields; the same objects the constructor already takes are reused above.
    @Inject lateinit var userVisitCase: UserVisitUseCase
    // These are lateinit and field-injected, so reading one before injection throws
    // UninitializedPropertyAccessException. onVisible, onActive and getInitSplash all read them,
    // so injection must finish before any of those runs.
    @Inject lateinit var getAchievementsUseCase: GetAchievementsUseCase
    @Inject lateinit var persister: SoundStreamPersister
    @Inject lateinit var downloadsTracker: DownloadsTracker
    @Inject lateinit var appLifecycle: AppLifecycle
    @Inject lateinit var didomiTracker: DidomiTracker
    // The init data's scoped use case: the story groups shown are counted afresh each start.
    @Inject lateinit var scopedUseCase: app.stories.ClearStoriesCacheUseCase

    /** Opens the login; set by the screen that hosts it. */
    var loginRouter: ((checkPrerolls: Boolean) -> Unit)? = null

    // Coroutines started on this scope run on the main dispatcher unless they switch context. It
    // serves getInitSplash, getInitData, initDownloadEvent and didomiAcceptGdpr, while most other
    // methods launch on the base class's lifecycle instead.
    private val scope = MainScope()


    /**
     * It's only used when user goes from register to login with a preroll waiting.
     * */
    private var needCheckPrerolls = false

    fun onCreate() =
        Unit

    // Marks the app as foreground before starting the init coroutine, so the visit and identity
    // tracking run with the foreground state already set.
    fun onVisible() {
        appLifecycle.appIsForeground()
        getInitData()
    }

    fun onActive() {
        // A consent decision saved while the app was in the background is applied first, before
        // the download count and topics refresh run.
        if (userPref.didomiConsentPending()) gdprResultInAppResumed()

        // The download count is only updated when the list is non-empty, so an empty result leaves
        // the tracker's earlier count unchanged.
        getDownloadAudiosCase.execute({ downloads ->
            if (downloads.isNotEmpty()) {
                downloadsTracker.setDownloadCount(downloads.size)
            }
        })

        topicsPreferenceChanged()

        if (userContextPending()) {
            setUserContextPending(false)
        }

        // Runs last in the resume sequence, after any pending consent has been applied above.
        didomiTracker.trackFromAppResume()
    }

    fun onHidden() = Unit

    // The user context (install referrer) check waits for the login screen to close.
    private var isUserContextPending = false

    private fun userContextPending() = isUserContextPending

    private fun setUserContextPending(pending: Boolean) {
        isUserContextPending = pending
    }

    // A consent change left pending (the app went to background) is applied and sent on resume.
    private fun gdprResultInAppResumed() {
        // Uses sync = false, the same flag hideNotice passes, while manageDidomiCmpResult passes
        // true.
        applyGdprConsent(sync = false)
        sendDidomiConsent()
        // The pending flag is cleared only after the apply and send calls are started, so the next
        // resume does not send the same consent again.
        userPref.setDidomiConsentPending(false)
    }

    // The favourite topics may have changed on another screen: read them again.
    private fun topicsPreferenceChanged() {
        fetchFavouriteTopics()
    }

    // After a sign in the start data belongs to another user: load it again.
    private fun onUserSigned() {
        fetchInitData()
    }

    // A purchase restored with the sign in shows the plus badge.
    private fun checkIfUnlockedSubscription() {
        updatePlusBadgeIfPremium()
    }

    fun onInactive() {
        appLifecycle.appIsBackground()
    }

    fun onDestroy() = Unit

    // A null result fails every request check, because the safe call makes each comparison false.
    // The register-to-login check is a separate if, but the request codes cannot match more than
    // one branch at once.
    fun activityResultReceived(result: ActivityResultModel?) {
        if (result?.request == RequestCode.LOGIN_MAIN && result.result.isResultOk()) {
            // The as? cast gives null when the extra is missing or has another type. In that case
            // initDownloadEvent falls back to the campaign metadata.
            initDownloadEvent(result.data?.getParcel(IntentKeys.DOWNLOAD_SOURCE) as? DownloadSource?)
            // After the login screen returns OK, a logged-in user triggers a reload of init data
            // and the plus badge check. A user still logged out only has the user-context flag
            // cleared.
            if (userPref.isLoggedIn()) {
                onUserSigned()
                checkIfUnlockedSubscription()
            } else if (userContextPending()) {
                setUserContextPending(false)
            }
        } else if (result?.request == RequestCode.SIGN_IN_TO_DOWNLOAD && result.result.isResultOk()) {
            initDownloadEvent(result.data?.getParcel(IntentKeys.DOWNLOAD_SOURCE) as? DownloadSource?)
            // The returned extras are copied into a new Intent, so the screen starts the download
            // with everything the sign-in screen sent back.
            val launchDownloadIntent = Intent().apply {
                putExtras(result.data)
            }
            view?.launchDownload(launchDownloadIntent)
        }
        if (result?.request == RequestCode.FROM_REGISTER_TO_LOGIN_WITH_PREROLL && result.result.isResultOk()) {
            // Forwards needCheckPrerolls to loginRouter, then checks whether the returning user
            // already holds a plan that shows the plus badge.
            onLoginViewClicked(needCheckPrerolls)
            checkIfUnlockedSubscription()
        }
    }


    // getInitData runs only when achievements load and are saved. The visit tracking at the end is
    // launched whether or not that load succeeds.
    fun getInitSplash() {
        getAchievementsUseCase().fold(
            onError = { it.printStackTrace() },
            onSuccess = { achievements ->
                persister.saveAchievements(achievements)
                getInitData()
            }
        )
        scope.launch { userVisitCase.trackUserVisit() }
    }

    // Tracks whether the loader is showing. It only stays correct when toggleLoader calls come in
    // pairs.
    private var loaderShown = false

    // Flips the state and then shows or hides to match. Starting from false, the first call shows
    // the progress and the second hides it, so an odd number of calls leaves it showing.
    private fun toggleLoader() {
        loaderShown = !loaderShown
        if (loaderShown) view?.showProgress() else view?.hideProgress()
    }

    private fun onLoginViewClicked(checkPrerolls: Boolean) {
        loginRouter?.invoke(checkPrerolls)
    }

    // An explicit source is tried first, and a non-null result from execute ends the coroutine.
    // Otherwise, campaign metadata with utmSource "home" sends MANUAL_HOME. For example, a null
    // source plus a campaign from "home" sends MANUAL_HOME, while a campaign from any other source
    // sends nothing.
    private fun initDownloadEvent(downloadSource: DownloadSource?) {
        scope.launch {
            if (downloadSource != null) {
                if (initDownloadEventUseCase.withSource(downloadSource).execute() != null) return@launch
            }
            campaignMetadata?.utmSource?.let {
                if (it == "home") {
                    initDownloadEventUseCase.withSource(DownloadSource.MANUAL_HOME).execute()
                }
            }
        }
    }

    /**
     * Each path shows the loader at the start and hides it at the end. Off the banner, it waits
     * 3000 ms (3 s) before the consent is sent. From the banner, the send happens first, then a
     * 3 s wait.
     */
    fun didomiAcceptGdpr(fromBanner: Boolean, userId: String?, iabId: String?) {
        scope.launch {
            toggleLoader()
            if (fromBanner.not()) {
                delay(3000L)
            }

            // valueOf needs the stored selection to match a DidomiUserSelection constant name
            // exactly, otherwise it throws IllegalArgumentException. DidomiListener below is what
            // writes strings such as AGREE_TO_ALL into that preference.
            withContext(Dispatchers.IO) {
                sendAcceptGdprEventUseCase.withUserId(userId)
                    .withUserSelection(DidomiUserSelection.valueOf(userPref.didomiUserSelection))
                    .updateConsent(true, false)
            }

            if (fromBanner) {
                delay(3000L)
            }
            toggleLoader()
        }
    }

    /**
     * Resolves the deep-linked media and reports that the app was opened from a deep link.
     */
    fun sendOpenAppFromDeepLink(deepLinkId: String?, mediaType: MediaType?) {
        // Runs on the IO dispatcher. The media properties are set from the id and type pair before
        // the deep-link open-app event is sent, so that event is sent after they are set.
        scope.launch(Dispatchers.IO) {
            deepLinkId.ifNotNull(mediaType) { id, type ->
                setOpenAppMediaPropertiesUseCase.handleMedia(id, type)
            }

            // Both outcomes of the send are ignored, so a failed send is neither retried nor shown
            // to the user.
            when (sendOpenAppEventFromDeepLink.sendDeepLinkOpenApp()) {
                is Either.Success -> Unit
                is Either.Error -> Unit
            }
        }
    }

    // Logged-out users get a visit recorded first. The scoped use case and the A/B test properties
    // then run in the same coroutine after identity tracking, whether that tracking succeeds or
    // fails.
    private fun getInitData() {
        scope.launch {
            if (!userPref.isLoggedIn()) {
                userVisitCase.trackUserVisit()
            }
            setCoreUserPropertiesCase
                .trackUserIdentity()
                .fold(
                    onError = { },
                    onSuccess = { onInitLoaded() }
                )
            scopedUseCase.execute()
            setUserVisitAbTestProperties.trackAbTests()
        }
    }

    private fun onInitLoaded() {}


    // Guards the callback that retryDidomiOnReadyHandler registers, so showMainContent runs once
    // per retry no matter how many onReady callbacks are queued.
    private var retryDidomiOnReady = false
    // The pending audio, podcast and playlist fields are set by playAudio, playPodcast and
    // playPlaylist, and are read and cleared by playPendingContent.
    private var pendingAudio: Audio? = null
    private var pendingPodcast: Podcast? = null
    private var pendingPlaylist: AudioPlaylist? = null
    // Set from the install referrer result on first open, and cleared when playPendingContent
    // opens the player with no pending content.
    private var playerSuppressed: Boolean = false
    // Set by setCampaignMetadata. initDownloadEvent reads its utmSource when no explicit download
    // source is given.
    private var campaignMetadata: CampaignMetadata? = null
    // Set 300 ms after handleIntent reports a handled link, and consumed by start, which then
    // refreshes home once.
    private var showOnboardingOnResume = false
    // The no-argument Handler binds to the Looper of the thread that builds the presenter, so
    // construction must happen on a Looper thread. onRelease removes its callbacks.
    private val handler = Handler()

    // Starts at false and replays its latest value to new subscribers. It turns true once init
    // data either loads or fails, and false again on release.
    private var isInitDataLoaded: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    // Holds the preference, premium and activity event subscriptions. onRelease clears it.
    private val disposables = CompositeDisposable()
    // The Didomi instance is only looked up on first use, so it is not fetched until a
    // consent-related call needs it.
    private val didomiLazy = lazy { Didomi.getInstance() }
    private val didomi get() = didomiLazy.value

    // Built once lazily, so addEventListener and removeEventListener receive the same instance and
    // the removal matches the registration.
    private val eventListenerLazy = lazy { DidomiListener() }
    private val eventListener: EventListener get() = eventListenerLazy.value

    // Built on first use. InstallReferrerListener also reads the referrer from it and ends its
    // connection when done.
    val referrerClient: InstallReferrerClient by lazy { InstallReferrerClient.newBuilder(context).build() }

    // The user property is set only through appPref.runIfIsNeededSendTheContext, which decides
    // whether the context type is written at all.
    private fun trackCampaign(campaignType: CampaignType) {
        appPref.runIfIsNeededSendTheContext {
            appAnalytics.setUserProperty(
                UserProperty(
                    "contextType",
                    campaignType.campaignName
                )
            )
        }
    }

    // When appPref.isInstallReferrerWasntUsed is false, the referrer service connection starts and
    // the listener calls closure with whether a utm_content parameter was found. Otherwise
    // closure(false) runs right away on the calling thread.
    fun checkInstallReferrer(forceSync: Boolean = false, closure: (Boolean) -> Unit) {
        if (!appPref.isInstallReferrerWasntUsed) {
            Logger.debug("launchOnboardingAfterGdprAccepted isInstallReferrerWasntUsed" + appPref.isInstallReferrerWasntUsed + " ")
            referrerClient.startConnection(InstallReferrerListener(forceSync, closure))
        } else {
            closure(false)
        }
    }

    fun sendDidomiConsent() {
        lifecycle.launch { sendDidomiConsentToFirebase.applyConsent() }
    }

    fun resetFeaturedHome() {
        sendFanSupportToBatchCase.execute()
    }

    // The login/register event is only executed when the uploader reports an active session, so
    // without one this does nothing.
    private fun sendLoginRegisterEvent() {
        lifecycle.launch {
            if (sendLoginRegisterEventAfterPrepared.hasActiveSession()) {
                sendLoginRegisterEventAfterPrepared.execute()
            }
        }
    }

    // Only a positive user id is sent as the crash user id. Each step has its own try, so a
    // failure setting the id still lets the MIUI key be set.
    private fun setCrashlyticsInfo() {
        if (userPref.id > 0) {
            try {
                CrashReporter.setUserId(userPref.id.toString())
            } catch (e: Exception) {
                Logger.e(e, "Error received when try to set user identifier in Crashlytics")
            }
        }
        try {
            val miuiVersionName = AppUtils.getMiuiVersion()
            CrashReporter.setKey("MIUI", miuiVersionName)
        } catch (e: Exception) {
            Logger.e(e, "Error received when try to set MIUI info in Crashlytics")
        }
    }

    /**
     * Marks GDPR as accepted and sends the consent in the background
     */
    private fun applyGdprConsent(sync: Boolean, source: String? = null, screen: String? = null) {
        // The Batch attribute and the pending-send flag are set synchronously, before the IO
        // coroutine is launched. A later onInitData check of isSendGdprPending therefore already
        // sees true even while the send is still running.
        BatchHelper.setBatchAttribute(BatchType.ACCEPTED_GDPR, true)
        appPref.setSendGdprPending(true)
        lifecycle.launch(Dispatchers.IO) {
            applyDidomiConsentToLibs.applyConsent()
            sendAcceptGdprEventUseCase.withSource(source).updateConsent(true, sync)
        }
    }

    private fun setupCustomTabs() {
        // The state is changed only when the open-URL activity is currently enabled. Otherwise
        // nothing happens.
        if (CustomTabsHelper.isOpenUrlActivityEnabled(context)) CustomTabsHelper.setOpenUrlActivityState(1, context)
    }

    private fun resumePlayerQueue() = view?.openPlayerQueue()

    // The NONE campaign is recorded only for installs not marked as coming from a context. Install
    // tracking runs only on the path that runFirstLaunch lets through.
    private fun setupAnalyticsTracking() {
        if (!appPref.isAppInstalledFromContext) {
            trackCampaign(CampaignType.NONE)
        }
        appPref.runFirstLaunch {
            appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.firstLaunch())
            // firstInstallTime is in milliseconds and is divided by 1000 before storing. For
            // example, 1700000000123 ms becomes the property "1700000000".
            val firstInstallTimeMilliSecs = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            appAnalytics.setUserProperty(
                UserProperty(
                    "installDate",
                    (firstInstallTimeMilliSecs / 1000).toString()
                )
            )
        }

        // Every preference change re-reads the counts and badges on the main thread. With 4
        // subscriptions, both the at-least-1 and at-least-4 achievement paths are entered. With 3,
        // only the first-subscription path is. Each path goes through its userPref run wrapper.
        AppPreferences.getBusPreferenceChanges().toFlowable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { change ->
                updateSubscriptionBadge(appPref.numSubscriptions)
                updatePlusBadge(userPref.isPremiumPurchased || userPref.isPlusPurchased)
                if (appPref.numSubscriptions >= 1) userPref.runOnFirstSubscription { appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.firstSubscription()) }
                if (appPref.getCountAudiosListened(context) >= 1) userPref.runOnFirstAudioListen { appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.firstListening()) }
                if (appPref.numSubscriptions >= 4) userPref.runOnMoreThanFourSubscriptions { appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.moreThanFourSubscriptions()) }
            }
            .addTo(disposables)

        AppPreferences.getBusPreferenceChanges().toFlowable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { change ->
                updateSubscriptionBadge(appPref.numSubscriptions)
                updatePlusBadge(userPref.isPremiumPurchased || userPref.isPlusPurchased)
                if (appPref.numSubscriptions >= 1) userPref.runOnFirstSubscription { appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.firstSubscription()) }
                if (appPref.getCountAudiosListened(context) >= 1) userPref.runOnFirstAudioListen { appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.firstListening()) }
                if (appPref.numSubscriptions >= 4) userPref.runOnMoreThanFourSubscriptions { appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.moreThanFourSubscriptions()) }
            }
            .addTo(disposables)
    }

    // A non-empty topic list is sent to Batch. An empty one queues a FavouritesCategoriesJob
    // instead, so the topics are fetched by the job manager.
    private fun fetchFavouriteTopics() {
        topicCategoryCase.execute({ response: List<Category> ->
            if (response.isNotEmpty()) {
                BatchHelper.setFavoriteTopics(response)
            } else {
                GaltetroJobManager.getInstance(context).addJob(FavouritesCategoriesJob(context))
            }
        })
    }

    private fun trackPlayerAndDownloadEngines() {
        appAnalytics.setUserProperty(
            UserProperty(
                "playerEngine",
                userPref.currentEngine.trackingName
            )
        )
        appAnalytics.setUserProperty(
            UserProperty(
                "downloadEngine",
                userPref.currentDownloader.trackingName
            )
        )
    }

    private fun updateSubscriptionBadge(count: Int) {
        // A count of zero still produces a badge call, and the screen receives the count together
        // with the subscriptions menu id.
        val badge = Badge(count, R.id.menu_subscription)
        if (view != null) view?.showBadge(badge)
    }

    private fun saveSubscriptions() {
        // The result is discarded. The call is made for what the use case does when it runs.
        localSubscriptionsCase.execute({ })
    }

    // This can only show the badge. Passing false leaves whatever badge is already displayed.
    private fun updatePlusBadge(show: Boolean) {
        if (show) view?.showPlusBadge()
    }

    // Counts playlists stored on disk. The error handler is empty, so on failure the callback
    // never runs and navigateToCreateSmartList shows nothing.
    private fun countSmartPlaylists(callback: (Int) -> Unit) {
        getPlayListCase.withDataSource(DataSource.DISK)
            .subscribeWithHandlers({ callback(it.size) }, {})
    }

    private fun updatePlusBadgeIfPremium() {
        // Unlike updatePlusBadge, this keys off hasProContract instead of the premium and plus
        // purchase flags.
        if (userPref.hasProContract) {
            view?.showPlusBadge()
        }
    }

    private fun initDownloaderEngine() {
        // Whenever runOnDownloadEngineChanged runs its block, the downloader is set to
        // ALTERNATIVE.
        userPref.runOnDownloadEngineChanged {
            userPref.currentDownloader = DownloaderEngine.ALTERNATIVE
        }
    }

    // Three subscriptions are registered, all added to disposables. Premium changes refresh the
    // badge on the main thread. The miniplayer and background-restriction events are observed on
    // whatever thread emits them.
    private fun initEventBus() {
        UserPreferences.observeChange(UserPreferences.UserPreferencesChange.PREF_PREMIUM)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updatePlusBadge(userPref.isPremiumPurchased || userPref.isPlusPurchased)
            }
            .addTo(disposables)
        MainActivityEvent
            .observeEvent(MainActivityEvent.PLAY_MINIPLAYER)
            .subscribe {
                // The player is shown only when the screen does not report it as already visible.
                // An unknown visibility, because no view is attached, does not show it.
                if (view?.isPlayerVisible() != true) view?.showPlayer()
            }
            .addTo(disposables)
        MainActivityEvent
            .observeEvent(MainActivityEvent.CHECK_BACKGROUND_RESTRICTED)
            .subscribe { view?.checkBackgroundRestrictions() }.addTo(disposables)
    }

    private fun initBilling() {
        // The listener is set before finalizePendingPurchase runs, so it is in place for anything
        // that call reports. Only showItems reacts, by refreshing the badge on the main thread and
        // reloading init data.
        billingManager.setListener(object : ResultView {
            override fun hideLoading() { }

            override fun showError(message: String, failure: Failure) { }

            override fun showMessage(message: String) { }

            override fun showItems(galtetroPurchase: Purchase2) {
                mainThread { refreshPlusBadge() }
                fetchInitData()
            }
        })
        billingManager.finalizePendingPurchase()
    }

    fun fetchInitData() {
        // The success and error callbacks both end by pushing true into isInitDataLoaded, so
        // observers proceed whichever way the load ends.
        mGetInitDataMainActivityCase.loadWithErrorAction({ response -> onInitData(response) }, { e -> onInitError(e) })
    }

    private fun onInitData(result: InitDataResponse) {
        // The splash is hidden before any other step, so it goes away even if later steps end up
        // doing nothing.
        view?.hideSplash()
        lifecycle.launch {
            setCoreUserPropertiesCase.trackUserIdentity()
            setUserIdUserPropertyUseCase.trackUserId(userPref.id)
            setUserPaidActiveUserPropertiesUseCase.execute()
            setUserVisitAbTestProperties.trackAbTests()
        }
        // Only users with the SYNC_DEVICES skill, a keep-listening audio and a hidden miniplayer
        // get the miniplayer unhidden and that audio prepared.
        if (userPref.hasSkill(UserSkill.SYNC_DEVICES)) {
            val keepListeningAudio = result.keepListeningAudio
            if (keepListeningAudio != null && userPref.isMiniplayerHidden) {
                userPref.isMiniplayerHidden = false
                PlayerManager.getInstance(context).prepareAudio(keepListeningAudio.audio)
            }
        }
        getDownloadAudiosCase.execute({ })
        if (result.numSubscriptions > 0) {
            facebookEvents.logSubscriptions(result.numSubscriptions)
        }
        // App news is only handled when both the wrapper and its data are present, and
        // onAppNewsReceived skips ids already seen.
        if (result.appNews != null && result.appNews.data != null) {
            onAppNewsReceived(result.appNews.data!!)
        }

        // The GDPR dialog is skipped only when mustShowGdpr is false and at least one of these
        // holds: the server does not ask for GDPR, a send is pending, or GDPR was set OK within
        // the last hour. For example, with mustShowGdpr false, isShowGDPR true and a pending send,
        // the dialog is skipped. With mustShowGdpr true, the dialog always shows.
        if (!userPref.mustShowGdpr() && (!result.isShowGDPR || appPref.isSendGdprPending || appPref.isSetGdprOkInLastHour())) {
            userPref.promoOnboardingCompleted = true
            // The consent popup shows again only when the shown consent version differs from the
            // current one and the Didomi onboarding was already completed.
            if (userPref.consentVersionShown != userPref.consentVersion && userPref.isDidomiOnboardingCompleted) {
                showConsentPopup()
            }
            val updated = AppUtils.isAppUpdated(context)
            // A first, non-updated run completes the onboarding and registers the Didomi listener.
            // In the else-if, isCmpDeclinedAndPending has side effects and is evaluated only when
            // the app is not updated and no notice is visible, because of short-circuiting.
            if (!userPref.isDidomiOnboardingCompleted && !updated) {
                markDidomiOnboardingCompleted()
                registerDidomiListener()
            } else if (updated || didomi.isNoticeVisibleSafely() || !isCmpDeclinedAndPending()) {
                if (userPref.isMissingGdpr) {
                    // The pending GDPR task is loaded only when GDPR is marked missing and Didomi
                    // already holds a non-empty consent string.
                    if (didomi.currentUserStatus.consentString.isNotEmpty()) {
                        setGdprCase.load()
                    }
                }
            }
            appPref.updateFirstOpenAppSent(true)
            // The login/register event is sent after the referrer check finishes, whatever the
            // referrer check finds.
            checkInstallReferrer(closure = { sendLoginRegisterEvent() })
        } else {
            view?.showGdprDialog()
            // Adjust attribution is only sent on the dialog path, and both its result and its
            // error are ignored.
            sendAdjustAttributionUseCase.subscribeWithHandlers({ }, { })
        }
        // Pushes true before the badge and analytics updates that follow, so observers may react
        // before those updates run.
        isInitDataLoaded.onNext(true)
        this.updateSubscriptionBadge(result.numSubscriptions)
        BatchHelper.setBatchAttribute(BatchType.IS_PLUS, result.userInfo.plusPurchased)
        BatchHelper.setBatchAttribute(BatchType.IS_PREMIUM, result.userInfo.premiumPurchase)
        // The Batch GDPR attribute mirrors the server's isShowGDPR flag, not the local pending or
        // last-hour state used in the check above.
        BatchHelper.setBatchAttribute(BatchType.ACCEPTED_GDPR, !result.isShowGDPR)
        appAnalytics.setUserProperty(
            UserProperty("userType", userPref.userType.userPropertyName)
        )
        appAnalytics.setUserProperty(
            UserProperty("themeMode", if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) "1" else "0")
        )
        updatePlusBadgeIfPremium()
        resumePlayerQueue()
        exportAudioEventsCase.execute({ }, { })
        // Screen width and height are converted from px to dp before being tracked, together with
        // the font scale and the dark-mode flag.
        setUiUserPropertiesUseCase.trackAppearance(
            AppearanceUseCase.UseCaseParams(
                context.resources.configuration.fontScale,
                context.getScreenWidthPx().pxToDp(context),
                context.getScreenHeightPx().pxToDp(context),
                FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
            )
        )
        // The identity use case and pending popups only run when the screen reports testing mode.
        if (view?.isTestingMode == true) {
            Logger.debug("TestingInitialize MainPresenter initData with intent")
            identityWelredorUseCase.execute()
            view?.showPendingPopups()
        }
    }

    private fun onInitError(e: Throwable) {
        // On failure, only the splash is hidden and true is pushed, so none of the badge, consent
        // or analytics steps run.
        view?.hideSplash()
        isInitDataLoaded.onNext(true)
    }

    fun checkStorageSpace() {
        // The delete dialog opens only for a Success whose data is false. An Error or a true
        // result shows nothing.
        checkThereIsEnoughSpace(CheckCleanupNeeded.Params()) {
            if (it is Either.Success && !it.data) {
                AppUtils.trackEvent(context, R.string.category_popup, R.string.show_delete_audios_dialog)
                view?.showDeleteAudiosDialog()
            }
        }
    }

    fun deleteAudios() {
        AppUtils.trackEvent(context, R.string.settings_category, R.string.delete_audios_popup)
        // After deletion starts, two preferences are written so the app records that the dialog
        // deleted audios and shows the dialog again on the next open, then a message is shown.
        clearDownloadedAudiosCase.execute()
        appPref.setAudiosDeletedFromDialog(true)
        appPref.setShowDeleteAudiosDialogNextAppOpen()
        view?.showMessage(R.string.deleting_audios)
    }

    fun keepAudios() {
        AppUtils.trackEvent(context, R.string.settings_category, R.string.not_delete_audios_popup)
        appPref.setShowDeleteAudiosDialogLater()
    }

    fun postponeDeleteAudios() {
        AppUtils.trackEvent(context, R.string.settings_category, R.string.delete_audios_later)
        appPref.setShowDeleteAudiosDialog(false)
    }

    fun reloadHome() {
        refreshHome()
    }

    fun refreshHome(safeUpdate: Boolean = true, retry: Boolean = false) {
        // Runs only when shouldRefreshHome is true: the screen gets showDelayed(3000), the
        // pagination flag is set, and then the first page is loaded, with both its result and its
        // error ignored.
        if (userPref.shouldRefreshHome()) {
            view?.showDelayed(3000L)
            appPref.setShouldUpdateHomePagination(true)
            loadHomeFirstPageUseCase.subscribeWithHandlers({ }, { })
        }
    }

    // This is a query with side effects. In the A/B test, for a user without a pro contract and
    // with disabled Didomi vendors, it clears the skip flag, hides the Didomi view, resets the
    // consent sender's state and returns true.
    fun isCmpDeclinedAndPending(): Boolean {
        if (
            userPref.isCmpDeclineAndSubscribeAbTest &&
            !userPref.hasProContract &&
            didomi.hasDisabledVendors()
        ) {
            userPref.isZalriNorSubscribeSkipped = false
            view?.setDidomiVisible(false)
            sendAcceptGdprEventUseCase.clearState()
            return true
        }
        return false
    }

    fun markDidomiOnboardingCompleted() {
        userPref.isDidomiOnboardingCompleted = true
    }

    fun registerDidomiListener() {
        // Registers the lazily built listener, the same instance that onRelease removes, and then
        // reveals the main content.
        didomi.addEventListener(eventListener)
        view?.showMainContent()
    }

    fun showConsentPopup() {
        view?.showConsentPopup()
    }

    fun onAppNewsReceived(data: DataNews) {
        // Each news id opens at most once in a row. If the stored id is 5 and news 5 arrives,
        // nothing happens. If news 6 arrives, 6 is stored and its url opens internally.
        if (appPref.appNewsId != data.id) {
            appPref.setAppNewsId(data.id)
            openWebView(data.url, false)
        }
    }

    fun manageDidomiCmpResult() {
        // First open is read before any event is sent, so it reflects the state from before this
        // call.
        val isFirstOpen = !appPref.isFirstOpenAppSent
        lifecycle.launch(Dispatchers.IO) {
            sendFirstOpenAppEventUseCase.sendFirstOpenAppEvent()
        }
        // Consent is applied with sync = true and the "gdpr" source, and the pending GDPR task is
        // loaded before the A/B branch is chosen.
        applyGdprConsent(true, "gdpr", "splash")
        setGdprCase.load()
        // In the A/B test with disabled vendors, the skip flag is set and the Didomi view is
        // shown. Otherwise, a user who has not finished onboarding gets the install referrer
        // checked.
        if (userPref.isCmpDeclineAndSubscribeAbTest && didomi.hasDisabledVendors()) {
            userPref.isZalriNorSubscribeSkipped = true
            view?.setDidomiVisible(true)
            sendAcceptGdprEventUseCase.clearState()
        } else if (!userPref.isDidomiOnboardingCompleted) {
            checkUserContext(isFirstOpen)
        }
    }

    // Clears the skip flag and then reruns manageDidomiCmpResult. If the A/B condition still
    // holds, that call sets the flag back to true.
    fun zalriNorSubscribe() {
        userPref.isZalriNorSubscribeSkipped = false
        Logger.debug("TestingInitialize MainPresenter zalriNorSubscribe")
        identityWelredorUseCase.execute()
        manageDidomiCmpResult()
    }

    fun skipDidomiOnboarding() {
        userPref.isDidomiOnboardingCompleted = true
        userPref.isZalriNorSubscribeSkipped = false
    }

    fun resetConsentAccepted() {
        // After the reset, both consent preferences are set true, while resetConsentRejected sets
        // them false, marks the skip flag and restarts initialization.
        didomi.reset()
        userPref.consentAccepted = true
        userPref.consentReceived = true
    }

    fun resetConsent() {
        didomi.reset()
        view?.showMainContent()
    }

    fun resetConsentRejected() {
        didomi.reset()
        userPref.consentAccepted = false
        userPref.consentReceived = false
        userPref.isZalriNorSubscribeSkipped = true
        view?.restartInitialization()
    }

    override fun showLoading() {
        view?.showProgress()
    }

    override fun hideLoading() {
        view?.hideProgress()
    }

    override fun navigateToTopics() {
        view?.showTopics()
    }

    override fun navigateToPremium(strategy: PremiumPlusStrategy) {
        view?.showPremium(strategy)
    }

    override fun navigateToSurprise() {
        view?.showSurprise()
    }

    override fun navigateToCreateSmartList() {
        // The limit is 20 playlists with UNLIMITED_SMARTLISTS and 3 without. With the skill and 19
        // playlists, the creator opens. With the skill and 20, openSmartListPremium runs. Without
        // the skill and 3 playlists, openSmartListPlus runs.
        countSmartPlaylists {
            val hasUnlimitedSmartlists = userPref.hasSkill(UserSkill.UNLIMITED_SMARTLISTS)
            if ((hasUnlimitedSmartlists && (it < 20)) || (!hasUnlimitedSmartlists && (it < 3))) {
                view?.openSmartListCreator()
            } else if (hasUnlimitedSmartlists) {
                view?.openSmartListPremium()
            } else {
                view?.openSmartListPlus()
            }
        }
    }

    override fun navigateToFragment(fragment: Fragment) {
        // For MyGaltetroAudioFragment the menu item is selected and the given instance is not shown.
        view?.let {
            if (fragment is MyGaltetroAudioFragment) {
                it.selectMenuItem(R.id.menu_my_content)
            } else {
                it.showFragment(fragment)
            }
        }
    }

    fun setUserLoopEnabled(isUserLoopEnabled: Boolean) {
        this.userPref.wifiDownload = isUserLoopEnabled
    }

    override fun openAudio(audio: Audio) {
        // Content is queued on the screen first, and then the campaign type is recorded. The same
        // order is used for podcasts and playlists.
        view?.addAudioToQueue(audio)
        trackCampaign(CampaignType.AUDIO)
    }

    override fun openPodcast(podcast: Podcast) {
        view?.addPodcastToQueue(podcast)
        trackCampaign(CampaignType.PODCAST)
    }

    fun fetchPushToken() {
        // A failed installation-id request only logs and returns, so neither Adjust nor the token
        // update use case is called.
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Logger.info("getInstanceId failed " + task.exception)
                return@addOnCompleteListener
            }
            val token = task.result ?: ""
            Adjust.setPushToken(token, context)
            checkToSendFcmTokenCase(
                UpdateTokenUseCase.Params(
                    userPref.session,
                    token
                )
            ) { }
        }
    }

    fun setCampaignMetadata(metadata: CampaignMetadata?) {
        campaignMetadata = metadata
    }

    fun setShowOnboardingOnResume(show: Boolean) {
        showOnboardingOnResume = show
    }

    override fun openWebView(url: String, isExternal: Boolean) {
        if (view != null) view?.showUrl(url, isExternal)
    }

    fun loadExploreTopics(forceRefresh: Boolean) {
        fetchExploreTopicsUseCase.withForceRefresh(forceRefresh).execute({ })
    }

    fun isPlayerSuppressed(): Boolean {
        return playerSuppressed
    }

    fun checkUserContext(firstOpen: Boolean) {
        // Forces a sync for dispatched campaigns. playerSuppressed only changes on first open: for
        // example, firstOpen true with a utm_content referrer sets it to true, while later opens
        // leave it untouched.
        checkInstallReferrer(true) { fromReferrer ->
            if (firstOpen) playerSuppressed = fromReferrer
        }
    }

    fun openPodcastFromPush(podcastId: Long) {
        mGetPodcast.configure(podcastId)
        // The post flag comes from the stored pending comment type. The scroll runs 1000 ms later
        // through a new Handler on the calling thread, and any error is ignored.
        mGetPodcast.execute(success = { podcast ->
            val isPost = appPref.pendingCommentType == Comment.Type.POST
            view?.openPodcast(podcast, false, isPost)
            Handler().postDelayed({ view?.scrollToPodcast(podcastId) }, 1000L)
        }, error = { })
    }

    fun toggleSubscription(podcast: Podcast) {
        togglePodcastSubscription.withPodcastId(podcast.id).execute(error = { })
    }

    fun getAppSettingsIntent(context: Context): Intent {
        // Builds a package: URI for this app's package, so the settings screen opens on this app's
        // details page.
        return Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
    }

    fun trackCurrentScreen(fragment: Fragment) {
        // Only the three listed fragments have their own names, and any other fragment is recorded
        // as "home".
        val screenName = when (fragment) {
            is ExploreFragment -> "explore"
            is SubscriptionsParentFragment -> "my_subscriptions"
            is MyGaltetroAudioFragment -> "my_galtetro"
            else -> "home"
        }
        lifecycle.launch {
            screenCache.setCurrentScreen(screenName)
        }
    }

    fun trackCurrentScreen(screenName: String) {
        lifecycle.launch {
            screenCache.setCurrentScreen(screenName)
        }
    }

    fun trackPlayerStart(screenName: String) {
        // Blocks the coroutine's thread for 400 ms before recording the player screen.
        lifecycle.launch {
            Thread.sleep(400)
            screenCache.setCurrentPlayerScreen(screenName)
        }
    }

    fun resetPlayerScreen(screenName: String) {
        resetPlayerCurrentScreen(screenName)
    }

    // A download source is sent only when isDownload is true and, after the reset, the current
    // screen is "audio_player". The previous screen then selects the source. For example, a
    // previous screen of "audio_detail" with fromHome false gives MANUAL_OTHER, and "list_detail"
    // gives MANUAL_LIST.
    fun resetPlayerCurrentScreen(screenName: String, isDownload: Boolean = false, fromHome: Boolean = true) {
        lifecycle.launch {
            Thread.sleep(400)
            screenCache.resetCurrentPlayerScreen(screenName)
            val screenInfo = screenCache.currentScreenInfo
            if (isDownload && screenInfo.current == "audio_player") {
                val origin = screenCache.currentScreenInfo.previous
                val source = when (origin) {
                    "home" -> DownloadSource.MANUAL_HOME
                    "audio_detail" -> if (fromHome) DownloadSource.MANUAL_HOME else DownloadSource.MANUAL_OTHER
                    "audio_detail_audiobook" -> if (fromHome) DownloadSource.MANUAL_HOME else DownloadSource.MANUAL_OTHER
                    PodcastFragment.getScreenName(null) -> DownloadSource.MANUAL_PODCAST
                    "list_detail" -> DownloadSource.MANUAL_LIST
                    else -> DownloadSource.MANUAL_OTHER
                }
                initDownloadEventUseCase.withSource(source).execute()
            }
        }
    }

    fun sendDefaultDownloadEvent() {
        sendDownloadEvent()
    }

    fun sendDownloadEvent(source: DownloadSource? = null) {
        lifecycle.launch {
            // A null source is passed on unchanged, which is how sendDefaultDownloadEvent reaches
            // the use case.
            initDownloadEventUseCase.withSource(source).execute()
        }
    }

    fun handleIntent(
        intent: Intent,
        activity: MainActivity,
        strategy: NavigatorMainActivityStrategy?,
        isColdStart: Boolean,
        refreshHomeIfNotHandled: Boolean
    ) {
        // When the router handles the intent, showOnboardingOnResume is set 300 ms later and the
        // next start refreshes home. Otherwise, home refreshes right away only if
        // refreshHomeIfNotHandled is true.
        if (mUrlCapture.handleIntent(intent, activity.application as GaltetroApplication, activity, this, strategy, isColdStart)) {
            after(300L) { setShowOnboardingOnResume(true) }
        } else if (refreshHomeIfNotHandled) {
            refreshHome()
        }
    }

    fun handleNewIntent(intent: Intent, activity: MainActivity, strategy: NavigatorMainActivityStrategy?) {
        mUrlCapture.trackOpenAppDestination(intent, activity.application as GaltetroApplication, strategy)
    }

    fun openPodcastComments(podcastId: Long, commentId: Long, type: Comment.Type) {
        mGetPodcast.configure(podcastId)
        mGetPodcast.execute({ podcast ->
            if (view != null) view?.showPodcastComments(podcast, commentId, type)
        })
    }

    fun handlePlayerIntent(intent: Intent?) {
        // Requires show_player to be true and a view to be attached. An audio extra also loads its
        // podcast to prompt a subscription when the user is not subscribed.
        if (intent != null && intent.getBooleanExtra("show_player", false) && view != null) {
            view?.showPlayer()
            if (intent.hasExtra("audio")) {
                val audio = intent.getParcelableExtra<Audio>("audio")
                if (audio != null) {
                    mGetPodcast.configure(audio.podcastid)
                    mGetPodcast.execute({ podcast ->
                        view?.showPlayer()
                        if (!podcast.isSubscribed(true)) {
                            view?.promptSubscription(podcast)
                        }
                    })
                }
                // Runs whenever the audio extra key is present, even when the parcel reads back as
                // null.
                refreshHome()
            }
        }
    }

    fun handlePlaylistIntent(intent: Intent?) {
        if (intent != null && intent.hasExtra("list")) {
            val playlist = intent.getParcelableExtra<AudioPlaylist>("list")
            if (playlist != null) {
                view?.openPlaylist(playlist)
            }
        }
    }

    fun handlePodcastIntent(intent: Intent?) {
        if (intent != null && intent.hasExtra("podcast")) {
            val podcast = intent.getParcelableExtra<Podcast>("podcast")
            if (podcast != null) {
                view?.openPodcast(podcast, true, false)
            }
        }
    }

    fun playPendingContent(expandPlayer: Boolean) {
        facebookEvents.logPlayerOpened()
        // Priority is audio, then podcast, then playlist, then opening the player. When no view is
        // attached, each step yields null and the chain falls through, so nothing happens. All
        // three pending fields are cleared afterwards, so a podcast left beside a pending audio is
        // dropped.
        pendingAudio?.let { view?.addAudioToQueue(it) }
            ?: pendingPodcast?.let { view?.addPodcastToQueue(it) }
            ?: pendingPlaylist?.let { view?.addPlaylistToQueue(it) }
            ?: view?.let {
                playerSuppressed = false
                if (expandPlayer) view?.expandPlayer() else view?.openPlayer()
            }
        pendingPodcast = null
        pendingAudio = null
        pendingPlaylist = null
    }

    override fun navigateToRanking() {
        view?.showRanking()
    }

    override fun openPlaylist(playlist: AudioPlaylist) {
        view?.addPlaylistToQueue(playlist)
        trackCampaign(CampaignType.PLAY_LIST)
    }

    override fun navigateToSettings() {
        view?.showSettings()
    }

    override fun navigateToHome() {
        view?.showHome()
    }

    override fun navigateToMagazine() {
        view?.showMagazine()
    }

    override fun navigateToDailyMix() {
        view?.showDailyMix()
    }

    fun onNavigationDone(animate: Boolean, isHome: Boolean) {
        // Only a navigation that ends on home reloads init data.
        if (isHome) {
            fetchInitData()
        }
    }

    override fun openRadio(radio: Radio) {
        trackCurrentScreen("radio_player")
        // Playback is posted to a new Handler, so it starts on a later turn of the calling
        // thread's looper, after the screen-tracking coroutine has been launched.
        Handler().post {
            mPlayerManager.playRadio(radio, context.getString(R.string.play_radio_from_home))
        }
    }

    override fun playPodcast(podcast: Podcast?) {
        // The podcast is only stored here. The screen is told playback is pending, and the content
        // is queued later by playPendingContent.
        pendingPodcast = podcast
        view?.notifyPendingPlayback()
    }

    override fun playAudio(audio: Audio?) {
        pendingAudio = audio
        view?.notifyPendingPlayback()
    }

    override fun trackAppOpened(screen: String?, mediaType: MediaType?) {
        lifecycle.launch(Dispatchers.IO) {
            // Unlike sendOpenAppFromDeepLink, the screen string is passed as the media id.
            screen.ifNotNull(mediaType) { id, type -> setOpenAppMediaPropertiesUseCase.handleMedia(id, type) }
            sendOpenAppEventFromDeepLink.sendDeepLinkOpenApp()
        }
    }

    override fun navigateToComment(commentId: Long) {
        view?.showProgress()
        getCommentFromCloudCase.withId(commentId).subscribeWithHandlers(
                {
                    // Posts use postId. Other comment types use the audio id, or 0L when the push
                    // comment has no audio.
                    val postId = if (it.comment.type == Comment.Type.POST) {
                        it.postId
                    } else {
                        it.audio?.id ?: 0L
                    }
                    view?.hideProgress()
                    view?.showPushComment(it, postId)
                },
                {
                    view?.hideProgress()
                    // On failure, the progress is hidden and a connection error message is shown,
                    // and no comment screen opens.
                    view?.showMessage(R.string.erro_job_connection)
                }
        )
    }

    override fun playPlaylist(playlist: AudioPlaylist?) {
        pendingPlaylist = playlist
        view?.notifyPendingPlayback()
    }

    override fun openSubscribedPodcast(podcast: Podcast) {
        view?.openPodcast(podcast, false, false)
    }

    override fun resume() {
        updateSubscriptionBadge(appPref.numSubscriptions)
    }

    fun retryDidomiOnReadyHandler() {
        // Each call registers another onReady callback, but only the first to run sees the flag
        // and shows the main content. For example, two quick calls queue two callbacks and produce
        // one showMainContent.
        retryDidomiOnReady = true
        Logger.debug("Didomi onDidomiNoticeFailed retry when ready")
        didomi.onReady {
            if (retryDidomiOnReady) {
                retryDidomiOnReady = false
                view?.showMainContent()
            }
        }
    }

    override fun start() {
        // The base start runs first. The home refresh flag is then consumed, so it fires only once
        // per handled link.
        super.start()

        if (showOnboardingOnResume) {
            showOnboardingOnResume = false
            refreshHome()
        }
        remoteConfig.fetchAndActivate()
        updatePlusBadge(userPref.isPremiumPurchased || userPref.isPlusPurchased)
        checkServerStatusPeriodically.execute()
    }

    override fun stop() {
        super.stop()
        // The server status poller is disposed on stop and started again by the next start.
        checkServerStatusPeriodically.dispose()
    }

    fun refreshPlusBadge() {
        updatePlusBadge(userPref.isPremiumPurchased || userPref.isPlusPurchased)
    }

    // BUFFER keeps every value emitted while the subscriber lags. Because the subject replays its
    // latest value, new subscribers first get the current state.
    fun observeInitData(): Flowable<Boolean> = isInitDataLoaded.toFlowable(BackpressureStrategy.BUFFER)

    // Runs the setup in a fixed order: init data is requested early, and the Rx subscriptions come
    // from setupAnalyticsTracking and initEventBus. Calling it again before onRelease adds another
    // set of subscriptions on top of the existing ones.
    override fun reset2() {
        setupCustomTabs()
        fetchInitData()
        saveSubscriptions()
        fetchFavouriteTopics()
        setupAnalyticsTracking()
        trackPlayerAndDownloadEngines()
        initEventBus()
        initDownloaderEngine()
        setCrashlyticsInfo()
        initBilling()
        checkPendingSubscriptionsAndPlaybackEvents()
        BatchHelper.setBatchAttribute(BatchType.IS_REGISTERED, !userPref.isAnonymous)
        updatePlusBadgeIfPremium()
    }

    private fun checkPendingSubscriptionsAndPlaybackEvents() {
        // Both workers are enqueued with KEEP, so an already scheduled unique work keeps its
        // existing schedule when this runs again.
        lifecycle.launch {
            enqueueUnsetEventsWorker(context)
            enqueueEvteToWorker(context)
        }
    }

    override fun load(view: MainView) {
        setItem(view)
    }

    // disposables.clear leaves the container usable, so a later reset2 can add subscriptions
    // again. Pushing false lets observers of observeInitData see the released state.
    override fun onRelease() {
        super.onRelease()
        didomi.removeEventListener(eventListener)
        disposables.clear()
        isInitDataLoaded.onNext(false)
        mUrlCapture.release()
        handler.removeCallbacksAndMessages(null)
    }

    // The listener stores the user's choice as a selection string, which didomiAcceptGdpr later
    // turns back into a DidomiUserSelection with valueOf.
    inner class DidomiListener : EventListener() {
        override fun consentChanged(event: ConsentChangedEvent) {
            super.consentChanged(event)
            Logger.debug("Didomi consentChanged $event")
        }

        override fun hideNotice(event: HideNoticeEvent) {
            super.hideNotice(event)
            // Closing the notice turns off Batch do-not-disturb, which showNotice turned on, and
            // then applies and sends the consent and loads the pending GDPR task. The result of
            // isCmpDeclinedAndPending is ignored here, and only its side effects matter.
            BatchHelper.setDoNotDisturb(false)
            applyGdprConsent(sync = false)
            sendDidomiConsent()
            setGdprCase.load()
            isCmpDeclinedAndPending()
            Logger.debug("TestingInitialize MainPresenter hideNotice")
            identityWelredorUseCase.execute()
            Logger.debug("Didomi hideNotice $event")
        }

        override fun noticeClickAgree(event: NoticeClickAgreeEvent) {
            super.noticeClickAgree(event)
            Logger.debug("Didomi noticeClickAgree $event")
            userPref.didomiUserSelection = "AGREE_TO_ALL"
        }

        override fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {
            super.noticeClickDisagree(event)
            Logger.debug("Didomi noticeClickDisagree $event")
            userPref.didomiUserSelection = "DISAGREE"
        }

        override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
            super.noticeClickMoreInfo(event)
            Logger.debug("Didomi noticeClickMoreInfo $event")
            userPref.isDidomiMoreInfoClicked = true
        }

        override fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {
            super.preferencesClickAgreeToAll(event)
            Logger.debug("Didomi preferencesClickAgreeToAll $event")
            userPref.didomiUserSelection = "PREFERENCES_AGREE_TO_ALL"
        }

        override fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {
            super.preferencesClickDisagreeToAll(event)
            Logger.debug("Didomi preferencesClickDisagreeToAll $event")
            userPref.didomiUserSelection = "PREFERENCES_DISAGREE_TO_ALL"
        }

        override fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {
            super.preferencesClickSaveChoices(event)
            Logger.debug("Didomi preferencesClickSaveChoices $event")
            userPref.didomiUserSelection = "PREFERENCES_CUSTOM_SAVE_CHOICES"
        }

        override fun showNotice(event: ShowNoticeEvent) {
            // Didomi gets the user id and Batch do-not-disturb is set before the base handler
            // runs, so messages stay off while the notice is visible.
            Didomi.getInstance().setUser(userPref.id.toString())
            BatchHelper.setDoNotDisturb(true)
            super.showNotice(event)
            Logger.debug("Didomi showNotice $event")
        }

    }

    inner class InstallReferrerListener(
        private val forceSync: Boolean,
        private val closure: (Boolean) -> Unit
    ) : InstallReferrerStateListener {

        /**
         * A disconnect reports no campaign by calling closure(false).
         */
        override fun onInstallReferrerServiceDisconnected() {
            closure(false)
        }

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            var utmFound = false
            // The referrer is split on "&". For example,
            // "utm_source=a&utm_medium=b&utm_campaign=c&utm_content=x" tracks a campaign a/b/c and
            // dispatches referrer "x". substringAfter takes everything after the first "=", and
            // findLast picks the last parameter when a key repeats.
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                Logger.debug("checkUserContext onInstallReferrerSetupFinished RESPONSE OK")
                try {
                    val response: ReferrerDetails = referrerClient.installReferrer
                    val referrerUrl = response.installReferrer
                    Logger.debug("checkUserContext referrerUrl $referrerUrl")
                    // Tracks a campaign event when source, medium and campaign are all present
                    val params = referrerUrl.split("&")
                    params.forEach {
                        if (it.contains("utm_content=")) {
                            val referrer = it.substringAfter("=")
                            val source = params.findLast { param -> param.startsWith("utm_source=") }?.substringAfter("=")
                            val medium = params.findLast { param -> param.startsWith("utm_medium=") }?.substringAfter("=")
                            val campaign = params.findLast { param -> param.startsWith("utm_campaign=") }?.substringAfter("=")
                            if (source != null && medium != null && campaign != null) appAnalytics.trackEvent(PredefinedEventFactory.CampaignDetails.buildCampaign(source, medium, campaign))
                            appPref.setAppInstalledFromContext(true)
                            mUrlCapture.dispatchCampaign(context, referrer, this@MainPresenter, forceSync)
                            utmFound = true
                        }
                    }
                } catch (e: Exception) {
                    Logger.e(e, "checkUserContext onInstallReferrerClient error")
                } finally {
                    referrerClient.endConnection()
                    closure(utmFound)
                }
            } else {
                // Any response code other than OK reports no campaign and does not read the
                // referrer.
                closure(false)
            }
        }
    }

    companion object {
        /**
         * The work needs charging, a non-roaming network and a battery that is not low, plus
         * device idle on API 23 and up. 15 minutes is WorkManager's minimum periodic interval.
         */
        suspend fun enqueueUnsetEventsWorker(context: Context) {
            // Run the unset events at least every 15 minutes when there is network

            val constraints = Constraints.Builder().setRequiresCharging(true)
                .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                .setRequiresBatteryNotLow(true)
                .apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setRequiresDeviceIdle(true)
                    }
                }
                .build()
            val periodicWork = PeriodicWorkRequest.Builder(UnsetEventsWorker::class.java,
                15,
                TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    "WORKER_UNSET_EVENTS_WORKER", ExistingPeriodicWorkPolicy.KEEP
                    , periodicWork
                )
        }

        suspend fun enqueueEvteToWorker(context: Context) {
            // This work needs an unmetered network and a battery that is not low, and repeats
            // every 2 hours under its unique name.
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED)
                .setRequiresBatteryNotLow(true)
                .build()
            val periodicWork = PeriodicWorkRequest.Builder(
                EvteToWorker::class.java,
                2, TimeUnit.HOURS
            )
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "WORKER_SUBSCRIPTION_DOWNLOAD"
                , ExistingPeriodicWorkPolicy.KEEP, periodicWork
            )
        }
    }

    // The screen implements this interface and load hands it to the presenter. Every presenter
    // call to it is made through view?., so nothing reaches the screen when no view is attached.
    interface MainView {
        val isTestingMode: Boolean
        fun showPodcastComments(podcast: Podcast?, count: Long, type: Comment.Type?)
        fun showProgress()
        fun hideProgress()
        fun showTopics()
        fun showPlayer()
        fun showPremium(strategy: PremiumPlusStrategy?)
        fun openSmartListCreator()
        fun showSurprise()
        fun selectMenuItem(resourceId: Int)
        fun hideSplash()
        fun showFragment(fragment: Fragment?)
        fun showConsentPopup()
        fun addAudioToQueue(audio: Audio?)
        fun showGdprDialog()
        fun addPodcastToQueue(podcast: Podcast?)
        fun openPlaylist(playlist: AudioPlaylist?)
        fun openPlayer()
        fun showUrl(url: String?, isExternal: Boolean)
        fun openSmartListPremium()
        fun promptSubscription(podcast: Podcast?)
        fun showRanking()
        fun showDefaultTab()
        fun hidePlayer()
        fun addPlaylistToQueue(playlist: AudioPlaylist?)
        fun showSettings()
        fun expandPlayer()
        fun showHome()
        fun openPodcast(podcast: Podcast?, download: Boolean, favorite: Boolean)
        fun showMessage(message: Int)
        fun isPlayerVisible(): Boolean
        fun showMainContent()
        fun openSmartListPlus()
        fun showMagazine()
        fun showDailyMix()
        fun showPushComment(pushComment: PushComment, postId: Long)
        fun openPlayerQueue()
        fun showBadge(badge: Badge)
        fun showDeleteAudiosDialog()
        fun showPlusBadge()
        fun showPendingPopups()
        fun scrollToPodcast(podcastId: Long)
        fun setDidomiVisible(isVisible: Boolean)
        fun showRestoredPlayer()
        fun checkBackgroundRestrictions()
        fun restartInitialization()
        fun showDelayed(milliseconds: Long)
        fun notifyPendingPlayback()
        fun launchDownload(intent: Intent)
    }
}
