/*
 * Runs pre-registration for an attributed install. It fetches a campaign response for
 * campaignMetadata and swaps the current session for the returned one. Unless this is a new
 * install, it then waits on privacy consent. For new installs it records install UTM parameters,
 * and finally it emits the fetched LoginResult2. Both setters must run before subscription, since
 * the chain reads campaignMetadata and newInstall.
 */
package app.login.usecase

import app.di.sessions.RefreshTokenUseCase
import app.login2.LoginRepository
import app.presenter2.RxPresenter
import app.premium.billing.BillingManager
import app.privacy.PrivacyManager
import app.session2.SessionManagerImpl
import app.user.LoginResult2
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.CampaignMetadata
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject
import logging.Logger
import rx.Observable

class AdjustAttributionPreRegisterUseCase : RxPresenter<LoginResult2>() {

    @Inject
    lateinit var mRepository: LoginRepository

    @Inject
    lateinit var mPrivacyManager: PrivacyManager

    @Inject
    lateinit var mPrefs: UserPreferences

    @Inject
    lateinit var context: android.content.Context

    @Inject
    lateinit var deleteAndSendFcmTokenCase: RefreshTokenUseCase

    private var campaignMetadata: CampaignMetadata? = null
    /**
     * Defaults to true, so unless setNewInstall(false) is called the consent check is skipped and
     * install parameters are rewritten.
     */
    private var newInstall = true

    override fun createObservable(): Observable<LoginResult2> {
        Logger.log("Adjust attribution PREREGISTER newsInstall:$newInstall \n"
                + "campaignMetadata:$campaignMetadata")

        // Holds the response from the first step so the final map can emit it instead of the
        // Boolean produced by the consent step.
        var result : LoginResult2? = null
        return mRepository.fetchCampaign(campaignMetadata).doOnNext {
            it.let {
                // read the session id and token before the session is cleaned
                val sessionId = mPrefs.session
                val token = mPrefs.tokenId

                // The reset comes after reading the old session id and token, which go to the
                // token refresh together with the new it.session.
                SessionManagerImpl.getInstance(GaltetroApplication.getInstance()).reset(GaltetroApplication.getInstance())

                deleteAndSendFcmTokenCase.execute(
                    RefreshTokenUseCase.Params(sessionId,
                                token,
                                it.session))
                it.storeUserPrefs(mPrefs)
                // session handling
                mPrefs.anonymous = true

                // keep it for subsequent calls .map { result }
                result = it
            }
        }.flatMap {
            // For other installs the chain emits whatever isConsentGiven emits, and each emission
            // reaches the final map.
            if(newInstall)
                Observable.just(true)
            else
                mPrivacyManager.isConsentGiven()
        }.doOnNext {
            if (newInstall) {
                val billingManager = BillingManager
                billingManager.clearInstallParameters()
                // Install parameters are cleared even without metadata, but UTM values are saved
                // only when it is set.
                if(campaignMetadata != null) {
                    billingManager.saveInstallUtmParameters(campaignMetadata?.utmCampaign,
                            campaignMetadata?.utmContent, campaignMetadata?.utmSource,
                            campaignMetadata?.utmMedium, null)
                }
            }
        }.map { result }

    }


    fun setCampaignMetadata(campaignMetadata: CampaignMetadata?) : AdjustAttributionPreRegisterUseCase{
        this.campaignMetadata = campaignMetadata
        return this
    }

    fun setNewInstall(newInstall:Boolean):AdjustAttributionPreRegisterUseCase{
        this.newInstall = newInstall
        return this
    }
}
