/*
 * Wraps the login, registration, device and init-data calls of LoginService and writes the
 * server's init data into the user and app preference stores. fetchInitData drives the main path:
 * each InitDataResponse passes through storeInitData, which saves ad slots, user info, contract
 * statuses, feature flags and followed playlists and ends by settling the login timestamp, and
 * then through checkLogoutExpiry, which compares that timestamp against the server's session
 * invalidation time. If the session is stale, it resets the session and opens the logout screen.
 * login3 clears downloads when a different email signs in.
 */
package app.login2

import android.content.Context
import android.text.TextUtils

import app.ads.display.DisplayAdLoader
import app.audiolist.PlaylistRepository
import app.di.model.TrialInfoMapper
import app.di.sessions.DeleteTokenUseCase
import app.session2.SessionManagerImpl
import app.user.LoginResult2
import theme.FeatureRegistry

import com.galtetro.app.data.login.api.LoginService
import com.galtetro.app.data.login.data.InitDataResponse
import com.galtetro.app.data.login.data.LoginCache
import com.galtetro.app.data.login.model.AdjustAttributionDto
import com.galtetro.app.data.login.model.AdjustAttributionResponse
import com.galtetro.app.data.login.model.Device
import com.galtetro.app.data.login.model.LoginResponse
import com.galtetro.app.data.login.model.RegistrationResponse
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.CampaignMetadata
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.model.Stat
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill

import torvenor.bajoca.lib.toSingle

import logging.Logger

import io.reactivex.Completable
import io.reactivex.Single

import java.util.LinkedHashMap

import javax.inject.Inject

import rx.Observable

/**
 * Built by injection; the two preference stores and the login cache are public vals, while the
 * service, ad loader, playlist cache, mapper and token deletion stay private.
 */
class LoginRepository @Inject internal constructor(
        private val mAdsRepository: DisplayAdLoader,
        private val mCloud: LoginService,
        private val mContext: Context,
        val mPrefs: UserPreferences,
        val mAppPrefs: AppPreferences,
        private val mPlaylistCache: PlaylistRepository,
        val loginCache: LoginCache,
        private val contractStatusBoMapper: TrialInfoMapper,
        private val deleteFcmToken: DeleteTokenUseCase
) {

    /**
     * Copies one init response into preferences and caches. Ad slots are only written when
     * present, so a missing slot keeps its previously stored id.
     */
    private fun storeInitData(initData: InitDataResponse) {
        if (initData.displayAdsInfo != null) {
            val listIntoItemNative = initData.displayAdsInfo.listIntoItemNative
            listIntoItemNative?.let {
                Logger.log("listIntoItemNative $it")
                // Keys each native ad id by its extra; LinkedHashMap keeps the server order, and a
                // repeated extra keeps only the last ad's id.
                val adDisplayMap = it.associateTo(LinkedHashMap()) { ad ->
                    ad.extra to ad.adId
                }
                mPrefs.nativeAdDisplayMap = adDisplayMap
            }
            if (initData.displayAdsInfo.audioPlayer != null) {
                mPrefs.audioPlayerAdDisplay = initData.displayAdsInfo.audioPlayer.adId
            }
            if (initData.displayAdsInfo.radioPlayer != null) {
                mPrefs.radioPlayerAdDisplay = initData.displayAdsInfo.radioPlayer.adId
            }
            if (initData.displayAdsInfo.audioNativeDetails != null) {
                mPrefs.audioDetailAdDisplay = initData.displayAdsInfo.audioNativeDetails.adId
            }
            if (initData.displayAdsInfo.audioFluidDetails != null) {
                mPrefs.audioFluidAdDisplay = initData.displayAdsInfo.audioFluidDetails.adId
            }
            if (initData.displayAdsInfo.nativeSearch != null) {
                mPrefs.searchAdDisplay = initData.displayAdsInfo.nativeSearch.adId
            }
            // Ad preloading is fire and forget: the subscription is not kept, and an error is only
            // printed, so it never fails the init flow.
            mAdsRepository.loadDisplayAd(initData.displayAdsInfo)
                    .subscribe({ }, { it.printStackTrace() })
        }
        // Runs before the id is read on the next line, so BatchHelper gets the id as storeUserInfo
        // left it.
        storeUserInfo(initData.userInfo)
        BatchHelper.setUserId(mPrefs.id.toString())
        Logger.log("Didomi setUserId ${mPrefs.id}")
        mPrefs.updateAppType(initData.appType)
        mPrefs.supportedPodcasts = initData.fanSupport
        // Contract statuses are keyed by contractId in server order; two statuses with the same id
        // leave only the later one.
        val contractStatusesMap = contractStatusBoMapper.convertAll(initData.contractStatus)
                .associateTo(LinkedHashMap()) { it.contractId to it }
        mPrefs.contractStatusMap = contractStatusesMap
        mAppPrefs.setNewUser(initData.isNewUser)
        // A missing fallback response sets these banner and deep link fields to null rather than
        // keeping older values.
        mPrefs.apply {
            playerAutopromoBanner = initData.playerAutopromoFallbackResponse?.banner
            playerAutopromoDeepLink = initData.playerAutopromoFallbackResponse?.deeplink
            storyAutopromoBanner = initData.storyAutopromoFallbackResponse?.banner
            storyAutopromoDeepLink = initData.storyAutopromoFallbackResponse?.deeplink
            storyAutopromoText = initData.storyAutopromoFallbackResponse?.buttonText
        }
        mAppPrefs.setNumSubscriptions(initData.numSubscriptions)
        mPrefs.setShowTutorial(initData.isShowTutorial)
        mPrefs.followedLists = initData.followedPlaylists
        mPrefs.setPostRollEnabled(initData.isPostrollAd)
        mPrefs.setTestTrialsEnabled(initData.testTrials)
        mPrefs.getPlusTrialMaxDownloads = initData.plusTrialMaxDownloads
        mPrefs.hidePlus = initData.isHidePlus
        mPrefs.isAmplitudeEnabled = initData.amplitudeEnabled
        mPrefs.audioDetailHasZenbevikList = initData.isAudioDetailHasPodmarksList
        mPrefs.productOrderList = initData.tabProductOrder
        mPrefs.isShowNewPremiumScreen = initData.showNewPremiumScreen
        mPrefs.galleryBehaviorFirstPosition = initData.isGalleryBehaviorFirstPosition
        mPrefs.setShowOnboardingProducts(initData.showOnboardingProducts)
        mPrefs.isShowOnboardingTopics = initData.showOnBoardingTopics
        mPrefs.useWebpImages = initData.useWebpImages
        mPrefs.deactivateAnonymousPurchase = initData.deactivateAnonymousPurchase
        mPrefs.companionHoldTime = initData.companionHoldTime
        mPrefs.amplitudeTestList = initData.amplitudeTestList
        mPrefs.showFollowAbTest = initData.showFollowAbTest
        mPrefs.setShowNewPlayButtonDesignAbTest(initData.showNewPlayButtonDesignAbTest)
        mPrefs.isShowPodcastScreenHeaderRedesignAbTest = initData.showPodcastScreenHeaderRedesignAbTest
        mPrefs.isNewIxriDorAbTest = initData.isNewIxriDorAbTest
        mPrefs.isSkipOnboardingAbTest = initData.isSkipOnboardingAbTest
        mPrefs.isNewSearchFlowAbTest = initData.isNewSearchFlowAbTest
        mPrefs.isExploreTopicsWithEditorialContent = initData.isNewCategoriesAbTest
        mPrefs.isNewGdprAbTest = initData.isNewGdprAbTest
        mPrefs.isLansaRixAbTest = initData.isLansaRixAbTest
        mPrefs.isNewPromoOnboardingAbTest = initData.isNewPromoOnboardingAbTest
        mPrefs.isNewPremiumTabAbTest = initData.isNewPremiumTabAbTest
        mPrefs.isNewPurchaseSupportFansWvAbTest = initData.isNewPurchaseSupportFansWVAbTest
        mPrefs.isNewAudioPageAdSlotAbTest = initData.isNewAudioPageAdSlotAbTest
        mPrefs.isNewTabBarAbTest = initData.isNewTabBarAbTest
        mPrefs.isCmpDeclineAndSubscribeAbTest = initData.isZalriNorAndSubscribeAbTest
        mPrefs.isAlternativeDarkModeAbTest = initData.isAlternativeDarkModeAbTest
        // IMA ads are switched off on every init; nothing is done when no preferences provider is
        // registered.
        FeatureRegistry.preferencesProvider?.setImaAdsEnabled(false)
        // Skills must be stored before the SYNC_DEVICES check below, which reads them back from
        // mPrefs.
        mPrefs.setUserSkills(initData.userInfo.skills.userSkills)

        mPlaylistCache.setFollowedPlaylists(initData.followedPlaylists)

        // Listening progress is only cached for users holding the device sync skill; each tracker
        // is saved only if the response carries it.
        if (mPrefs.hasSkill(UserSkill.SYNC_DEVICES)) {
            initData.getAudioListeningTracker()?.let {
                loginCache.saveAudioListeningTracking(it)
            }

            initData.getKeepListeningAudio()?.let {
                loginCache.saveKeepListeningTracking(it)
            }
        }
        // Runs last so checkLogoutExpiry, called right after, compares against a settled login
        // time.
        resetSessionTimestamp()
    }

    /**
     * Anonymous users always get a zero login time. Signed-in users get the current time only when
     * none is stored, so repeated init calls keep the first login time.
     */
    private fun resetSessionTimestamp() {
        if (mPrefs.anonymous) {
            mPrefs.lastLoginDatetime = 0L
        } else {
            if (mPrefs.lastLoginDatetime == 0L) {
                mPrefs.lastLoginDatetime = System.currentTimeMillis()
            }
        }
    }

    /**
     * A null result or one whose stat is ERROR leaves the stored user preferences untouched.
     */
    private fun storeUserInfo(result: LoginResult2?) {
        if (result != null && result.stat != Stat.ERROR) {
            result.storeUserPrefs(mPrefs)
        }
    }

    /**
     * The invalidation time is scaled by 1000 to the millisecond scale of lastLoginDatetime.
     * Example: invalidation 2,000 gives 2,000,000, which beats a login time of 1,500,000, so
     * logout runs; a login time of 2,500,000 is kept.
     */
    private fun checkLogoutExpiry() {
        // Log the user out when the session was invalidated after the last login
        if (mPrefs.lastInvalidateSession * 1000 > mPrefs.lastLoginDatetime) {
            // Zeroing the login time lets resetSessionTimestamp record a fresh one on the next
            // signed-in init.
            mPrefs.lastLoginDatetime = 0L
            // Reads the A/B flag that storeInitData has just written, so the dialog choice follows
            // the latest init response.
            if (mPrefs.isLansaRixAbTest) {
                mAppPrefs.setShouldShowLansaRixLogoutDialog(true)
            } else {
                mAppPrefs.setShouldShowNewHomeLogoutDialog(true)
            }
            // The token is deleted before the session reset below, while session and tokenId can
            // still be read from mPrefs.
            deleteFcmToken(DeleteTokenUseCase.Params(mPrefs.session, mPrefs.tokenId))

            SessionManagerImpl.getInstance(mContext).reset(mContext)
            mContext.startActivity(LoginMainActivity.IntentFactory.createLogoutIntent(mContext))
        }
    }

    /**
     * Passes the attribution payload straight to the service with no local caching.
     */
    fun sendAdjustAttribution(
            adjustAttributionDto: AdjustAttributionDto
    ): Single<AdjustAttributionResponse> =
            mCloud.setAdjustAttribution2(adjustAttributionDto)

    /**
     * Performs an anonymous login through the service, forwarding the optional campaign metadata,
     * which may be null.
     */
    fun fetchCampaign(metadata: CampaignMetadata?): Observable<LoginResult2> {
        return mCloud.anonymousLogin2(metadata)
    }

    /**
     * A stored id of zero or less counts as missing. Only when the stored stream completes without
     * a positive id does the network fetch run, and its result is saved so later calls can use the
     * stored value.
     */
    fun observeDeviceId(): Observable<Device> {
        return mAppPrefs.deviceIdRx
                .filter { it > 0 }
                .map { Device(it) }
                .switchIfEmpty(mCloud.getDeviceId2().doOnNext { mAppPrefs.setDeviceId(it.device) })
    }

    /**
     * The side effects run for each emitted response before downstream subscribers receive it, so
     * preferences are already updated when they do.
     */
    fun fetchInitData(): Observable<InitDataResponse> {
        return mCloud.getInitData2().doOnNext {
            storeInitData(it)
            checkLogoutExpiry()
        }
    }

    /**
     * Sends the token and email through googleLogin2 and only signals completion or error.
     */
    fun confirmEmail(token: String, email: String): Completable {
        return mCloud.googleLogin2(token, email)
    }

    /**
     * Clears downloads when a previous login email is recorded and differs from this one, e.g.
     * previous "a" and new "b"; a null or empty previous login skips it. The response is emitted
     * only after the removal finishes. previousLogin is not updated here.
     */
    fun login3(email: String, password: String): Single<LoginResponse> {
        return mCloud.login2(email, password)
                .flatMap { response ->
                    if (!TextUtils.isEmpty(mPrefs.previousLogin) && mPrefs.previousLogin != email) {
                        loginCache.removeDownloads().toSingle().map { response }
                    } else {
                        Single.just(response)
                    }
                }
    }

    /**
     * Hands the token to the service's Facebook login call unchanged.
     */
    fun loginWithToken(token: String): Single<LoginResponse> {
        return mCloud.loginFacebook2(token)
    }

    /**
     * Refreshes the session from the given update time and emits the Long values the service
     * returns.
     */
    fun fetchFollowedIds(updateAt: Long): Observable<Long> {
        return mCloud.refreshSession2(updateAt)
    }

    /**
     * Forwards the three fields to the registration endpoint unchanged.
     */
    fun register(username: String, email: String, password: String): Single<RegistrationResponse> {
        return mCloud.register2(username, email, password)
    }

}
