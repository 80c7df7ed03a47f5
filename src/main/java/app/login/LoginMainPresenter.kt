/*
 * Runs the login and splash flow and decides whether the user gets an anonymous login, a consent
 * notice, a social login or the main screen. reset2 is the entry point: it resets tracking, shows
 * the login screen and then either refreshes a session that fails isInvalidSession or calls
 * continueLoginFlow. Anonymous login reads the install referrer into campaignMetadata, registers
 * the user, fetches a device id and then starts the Didomi consent setup or fetches init data and
 * navigates to main. The Didomi setup re-enters continueLoginFlow from the listener's hideNotice
 * or from an 8 second timer. The flags it reads are set by the host through the setters, and
 * onRelease cancels the timer, removes the listener and disposes the download subscription.
 */
package app.login

import android.content.Context
import android.os.DeadObjectException
import android.text.TextUtils
import app.analytics.LoginEventTracker
import app.analytics.LoginFailureTracker
import app.analytics2.DefaultEventUseCase
import app.analytics2.InstallDateUseCase
import app.analytics2.UserIdentityUseCase
import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import app.analytics4.OpenAppEvent
import app.analytics4.ScreenCache
import crash.CrashReporter
import app.di.consent.SetIdentityWelredorUseCase
import app.di.sessions.DeleteTokenUseCase
import consent.FirebaseConsent
import app.gdpr.SocialLoginGdprUseCase
import logging.Logger
import app.login.usecase.AdjustAttributionPreRegisterUseCase
import app.login.usecase.ConfirmEmailUseCase
import app.login.usecase.DeviceFetcher
import app.login.usecase.GetUserByIdUseCase
import app.login.usecase.InitDataFetcher
import app.login.usecase.SocialLoginUseCase
import app.premium.billing.BillingManager
import app.session2.SessionManagerImpl
import app.user.LoginResult2
import app.usecase3.CompletableUseCase
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.amplitude.data.model.LoginType
import com.galtetro.app.data.login.data.InitDataResponse
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.model.CampaignMetadata
import com.galtetro.app.ui.login.activity.LoginSuccessStrategy
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.BatchType
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.isVendorFullyEnabled
import com.galtetro.core.common.model.exception.ServiceException
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.mainThread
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
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback.BasePlayer

/**
 * Each view call goes through the nullable item from BasePlayer, so calls made while no view is
 * attached are silently skipped.
 */
class LoginMainPresenter(
        val mContext: Context,
        val mPrefs: UserPreferences,
        private val mAppPrefs: AppPreferences,
        @javax.inject.Inject private val facebookLoginCase: SocialLoginUseCase,
        @javax.inject.Inject val mAnonymousLogin: AdjustAttributionPreRegisterUseCase,
        @javax.inject.Inject private val refreshSessionCase: GetUserByIdUseCase,
        @javax.inject.Inject val mGetDeviceId: DeviceFetcher,
        @javax.inject.Inject private val mGoogleLoginCase: ConfirmEmailUseCase,
        private val setCoreUserPropertiesUseCase: UserIdentityUseCase,
        private val unsetUserIdCase: DefaultEventUseCase,
        private val setUserInstallUserPropertiesUseCase: InstallDateUseCase,
        private val deleteAllTrackingEvents: CompletableUseCase,
        private val openAppEventCache: OpenAppEvent,
        val appAnalytics: AnalyticsTracker,
        val userPreferences: UserPreferences,
        private val facebookEvents: FacebookAnalytics,
        private val deleteFcmToken: DeleteTokenUseCase,
        val screensCache: ScreenCache,
        private val sendLoginRegisterEvent: LoginFailureTracker,
        private val prepareLoginRegisterEvent: LoginEventTracker,
        private val sendDidomiConsentToFirebase: FirebaseConsent,
        private val acceptSocialLoginCMPUseCase: SocialLoginGdprUseCase,
        private val getInitDataCase: InitDataFetcher,
        private val setIdentityWelredorUseCase: SetIdentityWelredorUseCase
) : BasePlayer<LoginMainPresenter.LoginMainView>() {

    // Callbacks the presenter drives; navigateToMain receives the campaign metadata and the
    // startMain flag chosen by fetchInitData's caller.
    interface LoginMainView {
        val context: Context
        fun onLoginSucceeded()
        fun onLogoutDone()
        fun hideProgress()
        fun showLoading()
        fun showErrorMessage(messageId: Int)
        fun showErrorString(message: String)
        fun navigateToMain(campaignMetada: CampaignMetadata?, isFirstInstall: Boolean)

        fun showLoginScreen()
        fun startGoogleLogin()
        fun startFacebookLogin()
        fun showDidomiSetupProgress()
        fun dismissDidomiProgress()
        fun resetViews()
        fun setMainVisible(visible: Boolean)
    }

    companion object {
        /**
         * Milliseconds, so the Didomi setup waits 8 seconds before giving up on a notice and
         * continuing the flow itself.
         */
        private const val DIDOMI_TIMEOUT = 8000
    }

    // Set only after both the anonymous login and the device id fetch succeed; continueLoginFlow
    // then fetches init data instead of starting consent again.
    private var anonymousLoginDone = false
    private var consentChecked = false
    private var loginForced = false
    private var loginStepDone = false
    // Becomes true when the Didomi timer expires, after which proceedAfterConsent shows the main
    // view instead of starting another Didomi setup.
    private var splashDone = false
    private var campaignMetadata: CampaignMetadata? = null
    private var autoDownloadsSubscription: Disposable? = null
    private var setupDidomiJob: Job? = null
    // Makes onRetryReady act once per retryWhenDidomiReady call, even if the SDK's ready callback
    // is delivered more than once.
    private var retryPending = false
    private var loginSuccessStrategy: LoginSuccessStrategy? = null
    private val didomi by lazy { Didomi.getInstance() }
    // A single listener instance is kept so that removeEventListener in setupDidomi and onRelease
    // removes the same object that was added.
    private val eventListener by lazy { DidomiFirstInstallEventListener() }

    // The session reset runs in a coroutine while onLogoutDone is called straight away, so the
    // view can be told before the reset finishes.
    private fun doLogout() {
        deleteFcmToken(DeleteTokenUseCase.Params(userPreferences.session, userPreferences.tokenId))
        scope.launch {
            SessionManagerImpl
                    .getInstance(mContext)
                    .reset(mContext)
        }
        item?.onLogoutDone()
    }

    private fun refreshSessionOrLogout() {
        val currentUserId = userPreferences.id
        // An id of 0 is treated as no known user, so there is nothing to refresh and the user is
        // logged out instead.
        if (currentUserId != 0L) {
            refreshSessionCase.setUserId(currentUserId)
                    .loadWithErrorAction(
                            { onSessionRegenerated(it) },
                            { onSessionRefreshError(it) }
                    )
        } else {
            doLogout()
        }
    }

    private fun onSessionRegenerated(newSessionId: Long) {
        val sessionString = newSessionId.toString().trim()
        // A regenerated session that still matches the invalid pattern is only reported to the
        // crash reporter; the flow continues as for a valid one.
        if (isInvalidSession(sessionString)) {
            CrashReporter.recordException(Exception("Invalid session after regenerate with validateMobileUser: $newSessionId"))
        }
        proceedAfterConsent()
    }

    private fun onSessionRefreshError(error: Throwable) {
        error.printStackTrace()
        doLogout()
    }

    private fun showPremiumError() {
        item?.showErrorString(mContext.getString(R.string.error_check_premium))
    }

    private fun handleSocialLogin(socialLogin: String) {
        navigateToSocialLogin(socialLogin)
    }

    private fun resetCacheAndTrackSplash() {
        openAppEventCache.setTimestamp()
        screensCache.setCurrentScreen("splash")
    }

    private fun isInvalidSession(sessionString: String): Boolean {
        // Only six-character values qualify; for example "120345" has "0" at index 2 and returns
        // true, while "123456" or any value of another length returns false.
        return sessionString.length == 6 && sessionString.substring(2, 3) == "0"
    }

    private fun isFirstInstall(): Boolean {
        // A stored version of 0 is read as the first install of the app.
        return mAppPrefs.version == 0
    }

    private fun isConsentRequired(): Boolean {
        // True whenever the session manager reports a logged-in user, looked up with the view's
        // context, which is null while no view is attached.
        return SessionManagerImpl
                .getInstance(item?.context)
                .isLoggedIn
    }

    private fun onInitDataLoadedSetIdentity(installId: InitDataResponse) {
        setIdentityWelredorUseCase.execute()
    }

    private fun onInitDataError(error: Throwable) {
        // Ignore
    }

    // Branch order matters: the consent case wins over the login case. Example: not logged in,
    // first install, loginStepDone false goes to startAnonymousLogin(false); once loginStepDone is
    // true the flow falls through to init.
    private fun continueLoginFlow() {
        when {
            !consentChecked
                && isConsentRequired()
            -> {
                // After the anonymous login has finished, init data is fetched and main opens with
                // startMain false; before that, the consent step is run.
                if (anonymousLoginDone) {
                    fetchInitData(startMain = false)
                } else {
                    proceedAfterConsent()
                }
            }
            !loginStepDone
                && (isFirstInstall()
                || loginForced)
            -> {
                // The false passed here reaches fetchInitData as startMain = true after the
                // anonymous login; the new-install flag sent to the server is computed separately
                // from isFirstInstall().
                startAnonymousLogin(false)
            }
            else -> {
                init()
            }
        }
    }

    private fun onRetryReady() {
        if (retryPending) {
            retryPending = false
            item?.showDidomiSetupProgress()
        }
    }

    private fun prepareLoginSuccess(loginProvider: LoginProvider) {
        scope.launch {
            prepareLoginRegisterEvent
                .setLoginType(LoginType.LOGIN)
                .setLoginProvider(loginProvider)
                .setSourceScreen("login_register")
                .execute()
        }
    }

    private fun setCoreProperties() {
        scope.launch {
            setCoreUserPropertiesUseCase.trackUserIdentity()
        }
    }

    private fun setupDidomi() {
        // The listener is added before the timer starts, so notice events that arrive during the
        // wait are handled.
        didomi.addEventListener(eventListener)
        // Runs on the IO dispatcher, so the flow is continued through mainThread because it
        // updates the view.
        setupDidomiJob = scope.launch(kotlinx.coroutines.Dispatchers.IO) {
            // Wait to check if the SDK was ready
            delay(DIDOMI_TIMEOUT.toLong())
            // When the timer expires the listener is removed and splashDone set before continuing,
            // so the re-entered flow shows main instead of setting Didomi up again.
            didomi.removeEventListener(eventListener)
            splashDone = true
            mainThread({
                continueLoginFlow()
            })
        }
        item?.showDidomiSetupProgress()
    }

    private fun cancelDidomiSetup() {
        setupDidomiJob?.cancel()
        item?.dismissDidomiProgress()
    }

    private fun navigateToSocialLogin(socialLogin: String) {
        if (socialLogin == "google") item?.startGoogleLogin()
        else if (socialLogin == "facebook") item?.startFacebookLogin()
    }

    private fun proceedAfterConsent() {
        // Didomi setup runs only while first-install consent has not been handled and the splash
        // timer has not expired; otherwise the main view is shown.
        if (!userPreferences.isDidomiFirstInstallManaged && !splashDone) {
            setupDidomi()
        } else {
            item?.setMainVisible(true)
        }
    }

    private fun onLogoutSuccess(result: LoginResult2) {
        unsetUserId()
        item?.hideProgress()
        item?.setMainVisible(false)
    }

    private fun fetchInitData(startMain: Boolean) {
        // Success and failure both navigate to main with the same arguments, so a failing init
        // data call does not block the user.
        getInitDataCase.loadWithErrorAction(
                { onInitDataSuccess(startMain, it) },
                { onInitDataFailure(startMain, it) }
        )
    }

    private fun onRegisterFailure(error: Throwable) {
        item?.hideProgress()
        showRegisterError(error)
    }

    private fun onInitDataSuccess(startMain: Boolean, initDataResponse: InitDataResponse) {
        item?.navigateToMain(campaignMetadata, startMain)
    }

    private fun onInitDataFailure(startMain: Boolean, error: Throwable) {
        item?.navigateToMain(campaignMetadata, startMain)
    }

    private fun subscribeAutoDownloads() {
        // The subscription is created only when data saving is on and is kept so onRelease can
        // dispose it.
        if (mPrefs.isCurrentSavingData) {
            autoDownloadsSubscription = AudioDownload.getAutoDownloadsSize()
                    .subscribe({ size -> saveAutoDownloadsSize(size) })
        }
    }

    private fun saveAutoDownloadsSize(size: Long) {
        mAppPrefs.setAutoDownloadsSize(size)
    }

    private fun fetchCampaignAndLogin(isFirstInstall: Boolean) {
        // Metadata already supplied through setCampaignMetadata skips the install referrer lookup.
        if (campaignMetadata != null) {
            doAnonymousLoginOnNewInstall(isFirstInstall)
        } else {
            val referrerClient = InstallReferrerClient
                    .newBuilder(mContext)
                    .build()
            // Every listener callback leads to doAnonymousLoginOnNewInstall, so the login goes
            // ahead whether or not the referrer could be read.
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerServiceDisconnected() {
                    doAnonymousLoginOnNewInstall(isFirstInstall)
                }

                override fun onInstallReferrerSetupFinished(code: Int) {
                    when (code) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            try {
                                val response = referrerClient.installReferrer
                                val installReferrer = response.installReferrer
                                campaignMetadata = CampaignMetadata(installReferrer)
                            } catch (e: DeadObjectException) {
                                e.printStackTrace()
                            }
                            doAnonymousLoginOnNewInstall(isFirstInstall)
                        }
                        else -> doAnonymousLoginOnNewInstall(isFirstInstall)
                    }
                    // The connection is closed after any setup result, after the login has been
                    // started.
                    referrerClient.endConnection()
                }
            })
        }
    }

    // Chain: register, then unset the user id and set the analytics, billing and install
    // properties, then fetch the device id, then start Didomi or fetch init data. A failure at
    // either network step cancels any Didomi setup and shows the register error.
    private fun doAnonymousLoginOnNewInstall(isFirstInstall: Boolean) {
        scope.launch {
            // Set before the login, and again after it succeeds, from the same campaignMetadata.
            BatchHelper.setBatchAttribute(
                BatchType.IS_CPC,
                campaignMetadata?.isCpc() == true
            )

            mAnonymousLogin.setNewInstall(this@LoginMainPresenter.isFirstInstall())
                    .setCampaignMetadata(campaignMetadata)
                    .loadWithErrorAction(
                            {
                                unsetUserId()
                                BatchHelper.setBatchAttribute(
                                    BatchType.IS_CPC,
                                    campaignMetadata?.isCpc() == true
                                )

                                setCoreProperties()

                                // Install properties are tracked only when campaign metadata
                                // exists.
                                campaignMetadata?.let {
                                    setUserInstallUserPropertiesUseCase.trackUserInstall(it)
                                }
                                BillingManager.onAnonymousLogin()
                                mGetDeviceId.loadWithErrorAction(
                                        {
                                            anonymousLoginDone = true
                                            if (!userPreferences.isDidomiFirstInstallManaged) {
                                                Logger.log("Anonymous login ends, start Didomi")
                                                setupDidomi()
                                            } else {
                                                Logger.log("Anonymous login ends, start Main")
                                                // startMain is the inverse of the argument, so
                                                // continueLoginFlow's false produces startMain =
                                                // true.
                                                fetchInitData(startMain = !isFirstInstall)
                                            }
                                        },
                                        {
                                            cancelDidomiSetup()
                                            onRegisterFailure(it)
                                        }
                                )
                            },
                            { error ->
                                cancelDidomiSetup()
                                onRegisterFailure(error)
                            }
                    )
        }
    }

    fun init() {
        // Resets the views and then records login_register as the current screen.
        clearViewState()
        scope.launch { screensCache.setCurrentScreen("login_register") }
    }

    fun clearViewState() {
        item?.resetViews()
    }

    /**
     * Does nothing until a success strategy is set. The response is used only to set the Welredor
     * identity, and errors are ignored.
     */
    fun retryInitData() {
        if (loginSuccessStrategy != null) {
            getInitDataCase.loadWithErrorAction(
                    { onInitDataLoadedSetIdentity(it) },
                    { onInitDataError(it) }
            )
        }
    }

    fun retryWhenDidomiReady() {
        retryPending = true
        Logger.log("Didomi onDidomiNoticeFailed retry when ready")
        // The flag is set before registering the callback, so a callback that runs immediately
        // still shows the setup progress.
        didomi.onReady { onRetryReady() }
    }

    // On success two analytics events are tracked and the login event is prepared before the view
    // is told; on failure the error is logged, reported and shown.
    fun loginWithGoogle(authToken: String, email: String) {
        item?.showLoading()
        mGoogleLoginCase.setCredentials(authToken, email).execute(
                {
                    appAnalytics.trackEvent(PredefinedEventFactory.Login.googleLogin())
                    appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.userLogged())
                    prepareLoginSuccess(LoginProvider.GOOGLE)
                    item?.hideProgress()
                    Logger.log("TestingInitialize LoginMainPresenter Google")
                    item?.onLoginSucceeded()
                },
                { error ->
                    item?.hideProgress()
                    showGoogleLoginError(error)
                }
        )
    }

    // Reports a failed login with the error given as a string resource id.
    fun sendLoginError(errorRes: Int, loginProvider: LoginProvider) {
        scope.launch {
            sendLoginRegisterEvent
                .setErrorStringResource(errorRes)
                .setLoginType(LoginType.LOGIN)
                .setLoginProvider(loginProvider)
                .setSourceScreen("login_register")
                .execute()
        }
    }

    // Same report, but with the error passed as a raw string.
    fun sendLoginError(errorRes: String, loginProvider: LoginProvider) {
        scope.launch {
            sendLoginRegisterEvent
                .setErrorString(errorRes)
                .setLoginType(LoginType.LOGIN)
                .setLoginProvider(loginProvider)
                .setSourceScreen("login_register")
                .execute()
        }
    }

    // Read by continueLoginFlow, so a value set after reset2 affects only later passes through the
    // flow.
    fun setLoginStepDone(loginStepDone: Boolean) {
        this.loginStepDone = loginStepDone
    }

    fun setLoginForced(loginForced: Boolean) {
        this.loginForced = loginForced
    }

    // Once set, fetchCampaignAndLogin skips the install referrer lookup.
    fun setCampaignMetadata(metadata: CampaignMetadata) {
        this.campaignMetadata = metadata
    }

    fun setConsentChecked(consentChecked: Boolean) {
        this.consentChecked = consentChecked
    }

    fun setLoginSuccessStrategy(loginSuccessStrategy: LoginSuccessStrategy?) {
        this.loginSuccessStrategy = loginSuccessStrategy
    }

    fun showGoogleLoginError(error: Throwable) {
        error.printStackTrace()
        sendLoginError(R.string.login_process_error, LoginProvider.GOOGLE)
        item?.showErrorMessage(R.string.login_process_error)
    }

    fun showRegisterError(error: Throwable) {
        error.printStackTrace()
        // Codes are compared as strings; for example a ServiceException with errorCode "0002"
        // shows register_error_002. Any other code or exception type shows register_error_content.
        val loginErrorMsgId = if (error is ServiceException) {
            when {
                TextUtils.equals("0001", error.errorCode()) -> {
                    R.string.register_error_001
                }
                TextUtils.equals("0002", error.errorCode()) -> {
                    R.string.register_error_002
                }
                else -> {
                    R.string.register_error_content
                }
            }
        } else {
            R.string.register_error_content
        }
        item?.showErrorMessage(loginErrorMsgId)
    }


    // The argument decides only whether main is started after init data, through
    // fetchInitData(startMain = !isFirstInstall).
    fun startAnonymousLogin(isFirstInstall: Boolean) {
        fetchCampaignAndLogin(isFirstInstall)
    }

    fun loginAnonymously() {
        item?.showLoading()
        // On success onLogoutSuccess unsets the user id, hides progress and hides the main view;
        // on failure the register error is shown.
        mAnonymousLogin.loadWithErrorAction(
                this::onLogoutSuccess,
                this::onRegisterFailure
        )
    }

    fun acceptSocialLogin(socialLogin: String) {
        acceptSocialLoginCMPUseCase.setSocialLogin(socialLogin).invoke {
            // Both the failure side and a false result show the premium error; only true starts
            // the social login, and strings other than "google" or "facebook" start nothing.
            it.fold(
                    {
                        showPremiumError()
                    },
                    { accepted ->
                        if (accepted) {
                            handleSocialLogin(socialLogin)
                        } else {
                            showPremiumError()
                        }
                    }
            )
        }
    }

    fun isVendorConsented(vendor: String) = Didomi.getInstance().isVendorFullyEnabled(vendor)

    // Entry point: silences notifications, clears queued tracking events, logs the app open,
    // records the splash screen, shows the login screen and starts auto-download sizing before
    // checking the session. Example: session 120345 refreshes the session; 123456 goes straight to
    // continueLoginFlow.
    override fun reset2() {
        BatchHelper.setDoNotDisturb(true)
        deleteAllTrackingEvents.execute()
        facebookEvents.logAppOpen()
        resetCacheAndTrackSplash()
        item?.showLoginScreen()
        subscribeAutoDownloads()
        val sessionString = userPreferences.session.toString().trim()
        if (isInvalidSession(sessionString)) {
            refreshSessionOrLogout()
        } else {
            continueLoginFlow()
        }
    }

    fun onConnectionProblem() {
        // Records the connection error screen and stores a flag that the first open had connection
        // problems.
        screensCache.setCurrentScreen("general_connection_error")
        mAppPrefs.setFirstOpenConnectionProblems(true)
    }

    // The Job is returned so callers can wait for the default event to be tracked.
    fun unsetUserId(): Job {
        return scope.launch {
            unsetUserIdCase.trackDefaultEvent()
        }
    }

    fun loginWithFacebook(token: String, email: String) {
        item?.showLoading()
        // On success the view is told before the login event is prepared, and progress is hidden
        // only on the error path.
        facebookLoginCase.setCredentials(token, email).execute(
                {
                    Logger.log("TestingInitialize LoginMainPresenter Facebook")
                    item?.onLoginSucceeded()
                    prepareLoginSuccess(LoginProvider.FACEBOOK)
                },
                {
                    item?.hideProgress()
                    sendLoginError(R.string.login_process_error, LoginProvider.FACEBOOK)
                    item?.showErrorString(mContext.getString(R.string.login_process_error))
                }
        )
    }

    // Listens to the consent notice only while a Didomi setup is active and stores the user's
    // choices in userPreferences.
    inner class DidomiFirstInstallEventListener : EventListener() {
        override fun consentChanged(event: ConsentChangedEvent) {
            super.consentChanged(event)
            // Once set, proceedAfterConsent and doAnonymousLoginOnNewInstall skip the Didomi
            // setup.
            userPreferences.isDidomiFirstInstallManaged = true
            Logger.log("Didomi consentChanged $event")
        }

        override fun hideNotice(event: HideNoticeEvent) {
            super.hideNotice(event)
            // Notifications are allowed again once the notice closes, after the consent is applied
            // and before the login flow is continued.
            BatchHelper.setDoNotDisturb(false)
            Logger.log("Didomi hideNotice $event")
            scope.launch {
                sendDidomiConsentToFirebase.applyConsent()
            }
            continueLoginFlow()
        }

        override fun noticeClickAgree(event: NoticeClickAgreeEvent) {
            super.noticeClickAgree(event)
            Logger.log("Didomi noticeClickAgree $event")
            // The stored selection is overwritten by each later notice or preferences click.
            userPreferences.didomiUserSelection = "AGREE_TO_ALL"
        }

        override fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {
            super.noticeClickDisagree(event)
            Logger.log("Didomi noticeClickDisagree $event")
            userPreferences.didomiUserSelection = "DISAGREE"
        }

        override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
            super.noticeClickMoreInfo(event)
            Logger.log("Didomi noticeClickMoreInfo $event")
            // Stored separately from didomiUserSelection, so a later choice does not clear it.
            userPreferences.isDidomiMoreInfoClicked = true
        }

        override fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {
            super.preferencesClickAgreeToAll(event)
            Logger.log("Didomi preferencesClickAgreeToAll $event")
            userPreferences.didomiUserSelection = "PREFERENCES_AGREE_TO_ALL"
        }

        override fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {
            super.preferencesClickDisagreeToAll(event)
            Logger.log("Didomi preferencesClickDisagreeToAll $event")
            userPreferences.didomiUserSelection = "PREFERENCES_DISAGREE_TO_ALL"
        }

        override fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {
            super.preferencesClickSaveChoices(event)
            Logger.log("Didomi preferencesClickSaveChoices $event")
            userPreferences.didomiUserSelection = "PREFERENCES_CUSTOM_SAVE_CHOICES"
        }

        override fun showNotice(event: ShowNoticeEvent) {
            // We set the current known userId when the user sees the Consent notice
            Didomi.getInstance().setUser(mPrefs.id.toString())
            BatchHelper.setDoNotDisturb(true)
            super.showNotice(event)
            // Cancelling the timer means the flow now waits for hideNotice instead of continuing
            // after 8 seconds.
            setupDidomiJob?.cancel()
            item?.showLoginScreen()
            Logger.log("Didomi showNotice $event")
        }
    }

    override fun onRelease() {
        // Cancels the timer and detaches the listener, so neither can call continueLoginFlow after
        // release.
        super.onRelease()
        setupDidomiJob?.cancel()
        didomi.removeEventListener(eventListener)
        autoDownloadsSubscription?.dispose()
    }
}
