package playback

import app.analytics2.AbTestUseCase
import app.analytics2.UserIdentityUseCase
import android.content.Intent
import app.amplitude.events.DownloadSourceUseCase
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.didomi.data.model.DidomiUserSelection
import app.di.cache.DeepLinkOpenAppSender
import either.Either
import ext.ifNotNull
import io.didomi.sdk.Didomi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.presenter2.ScopedUseCase

/**
 * Presenter for the main screen.
 */
@Singleton
class MainPresenter @Inject constructor(
    private val analytics: Analytics,
    private val dispatchers: DispatchProvider,
    private val mediaResolver: MediaResolver,
    private val userSender: UserSender,
    private val prerollsUseCase: GetAudioAdvertisingUseCase,
    private val userVisitCase: UserVisitCase,
    private val getAchievementsUseCase: GetAchievementsUseCase,
    private val userPreferences: UserPreferences,
    private val getPodcastUseCase: GetPodcastUseCase,
    private val newAchievementsTracker: NewAchievementsTracker,
    private val postPodcastsUseCase: PostSubscriptionsUseCase,
    private val exploreTopicsUseCase: ExploreTopicsUseCase,
    private val persister: SoundStreamPersister,
    private val getUnlocks: GetUnlocks,
    private val saveUnlock: SaveUnlock,
    private val audioDownloadUseCase: GetAudioDownloadUseCase,
    val downloadsTracker: DownloadsTracker,
    private val appLifecycle: AppLifecycle,
    private val didomiTracker: DidomiTracker,
    private val consentSender: ConsentSender,
    private val loader: Loader,
    private val deepLinkOpenAppSender: DeepLinkOpenAppSender,
    private val campaignMetadata: CampaignMetadata,
    private val abTestUseCase: AbTestUseCase,
    private val downloadSourceUseCase: DownloadSourceUseCase,
    private val userIdentityUseCase: UserIdentityUseCase,
    private val scopedUseCase: ScopedUseCase,
) : BasePresenter<MainView>() {

    lateinit var loginRouter: LoginRouter

    /**
     * Coroutines launched from this presenter start on the main thread.
     */
    private val scope = MainScope()

    private val didomi: Didomi by lazy { Didomi.getInstance() }

    /**
     * It's only used when user goes from register to login with a preroll waiting.
     * */
    private var needCheckPrerolls = false

    override fun onCreate() =
        Unit

    override fun onVisible() {
        appLifecycle.appIsForeground()
        getInitData()
    }

    override fun onActive() {
        // Consent is handled on resume only while it is still marked pending.
        if (userPreferences.didomiConsentPending()) gdprResultInAppResumed()

        audioDownloadUseCase.execute { downloads ->
            if (downloads.isNotEmpty()) {
                downloadsTracker.setDownloadCount(downloads.size)
            }
        }

        topicsPreferenceChanged()

        if (userContextPending()) {
            setUserContextPending(false)
        }

        didomiTracker.trackFromAppResume()
    }

    override fun onHidden() = Unit

    override fun onInactive() {
        appLifecycle.appIsBackground()
    }

    override fun onDestroy() = Unit

    fun activityResultReceived(result: ActivityResultModel?) {
        // A null result matches none of the branches, so nothing happens.
        if (result?.request == RequestCode.LOGIN_MAIN && result.result.isResultOk()) {
            initDownloadEvent(result.data?.getParcel(IntentKeys.DOWNLOAD_SOURCE) as? DownloadSource?)
            if (userPreferences.isLoggedIn()) {
                onUserSigned()
                checkIfUnlockedSubscription()
            } else if (userContextPending()) {
                setUserContextPending(false)
            }
        } else if (result?.request == RequestCode.SIGN_IN_TO_DOWNLOAD && result.result.isResultOk()) {
            initDownloadEvent(result.data?.getParcel(IntentKeys.DOWNLOAD_SOURCE) as? DownloadSource?)
            // The new intent carries every extra from the sign-in result, so the download can be
            // relaunched with the same data.
            val launchDownloadIntent = Intent().apply {
                putExtras(result.data)
            }
            view?.launchDownload(launchDownloadIntent)
        }
        // This check is not an else branch, so it runs regardless of which earlier request code
        // matched.
        if (result?.request == RequestCode.FROM_REGISTER_TO_LOGIN_WITH_PREROLL && result.result.isResultOk()) {
            onLoginViewClicked(needCheckPrerolls)
            checkIfUnlockedSubscription()
        }
    }


    fun getInitSplash() {
        // On failure, achievements are not saved and the init data is not loaded from here. The
        // visit on the next line is recorded either way.
        getAchievementsUseCase().fold(
            onError = { it.printStackTrace() },
            onSuccess = { achievements ->
                persister.saveAchievements(achievements)
                getInitData()
            }
        )
        userVisitCase()
    }

    private fun initDownloadEvent(downloadSource: DownloadSource?) {
        // An explicit download source takes priority. The campaign fallback only runs when no
        // source was given or when tracking it returned null.
        scope.launch {
            if (downloadSource != null) {
                if (downloadSourceUseCase.withSource(downloadSource).execute() != null) return@launch
            }
            campaignMetadata.getCampaign().origin?.let {
                // Only a campaign whose origin is exactly "home" is tracked, and it is tracked as
                // MANUAL_HOME. Any other origin records nothing.
                if (it == "home") {
                    downloadSourceUseCase.withSource(DownloadSource.MANUAL_HOME).execute()
                }
            }
        }
    }

    /**
     * Each path toggles the loader exactly once. Off the banner, the loader shows and waits 3000
     * ms (3 s) before the consent is sent. From the banner, the send happens first, then a 3 s
     * wait, then the toggle.
     */
    fun didomiAcceptGdpr(fromBanner: Boolean, userId: String?, iabId: String?) {
        scope.launch {
            if (fromBanner.not()) {
                loader.toggle()
                delay(3000L)
            }

            consentSender.userId(userId)
                .vendorId(iabId)
                .selection(
                    DidomiUserSelection.valueOf(userPreferences.getUserSelection())
                )
                .consent(userPreferences.getConsentId())
                .build()
                .send(
                    wakeUpWorker = false,
                    dropPreviousTasks = false
                )

            if (fromBanner) {
                delay(3000L)
                loader.toggle()
            }
        }
    }

    /**
     * Resolves the deep-linked media and reports that the app was opened from a deep link.
     */
    fun sendOpenAppFromDeepLink(deepLinkId: String?, mediaType: MediaType?) {
        scope.launch {
            deepLinkId.ifNotNull(mediaType) { id, type ->
                mediaResolver.resolve(id, type)
            }

            // Both outcomes are ignored, so a failed send has no effect on the screen.
            when (deepLinkOpenAppSender.sendDeepLinkOpenApp()) {
                is Either.Success -> Unit
                is Either.Error -> Unit
            }
        }
    }

    private fun getInitData() {
        scope.launch {
            // A visit tagged with the user id is recorded only for users who are not logged in.
            if (!userPreferences.isLoggedIn()) {
                userVisitCase(userPreferences.getUserId())
            }
            userIdentityUseCase
                .trackUserIdentity()
                .fold(
                    onError = { },
                    onSuccess = { onInitLoaded() }
                )
            scopedUseCase()
            abTestUseCase.trackAbTests()
        }
    }

    private fun onInitLoaded() {}
}
