/*
 * Talks to the account backend over Retrofit, wrapping login, registration, anonymous sign-up,
 * session refresh, init data, attribution and GDPR consent calls in RxJava streams. Each public
 * method builds a request from the stored session in UserPreferences, then writes the server's
 * answer back into those preferences or into the result object. Most calls share the mutable
 * mService, which is rebuilt from adapterV2 when an SSLException is seen. Others create a one-off
 * service from adapter, adapterV3 or adapterV4, so the same endpoint can go through a different
 * adapter. Registration chains pre-validation, validation and consent upload in a fixed order
 * through local variables captured by the lambdas.
 */
package com.galtetro.app.data.login.api

import javax.inject.Inject

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.login.data.InitDataResponse
import com.galtetro.app.data.login.model.AdjustAttributionDto
import com.galtetro.app.data.login.model.AdjustAttributionResponse
import com.galtetro.app.data.login.model.Device
import com.galtetro.app.data.login.model.LoginResponse
import com.galtetro.app.data.login.model.RegisterResponse
import com.galtetro.app.data.login.model.RegistrationResponse
import com.galtetro.app.didomi.data.model.DidomiUserSelection
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.CampaignMetadata
import com.galtetro.app.model.Suggestion
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.filterErrors
import com.galtetro.app.util.getPurposeIdsByStatus
import com.galtetro.app.util.getVendorIdsByStatus
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.app.model.Stat
import com.galtetro.core.user.UserPreferences
import crash.CrashReporter
import app.di.sessions.RefreshTokenUseCase
import io.didomi.sdk.Didomi
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.UnknownServiceException
import java.util.Locale
import javax.net.ssl.SSLException
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import rx.Observable
import app.session2.SessionManagerImpl
import app.user.LoginResult2

class LoginService : BaseService() {
    /**
     * Every endpoint picks its server function through the function query parameter. Paths that
     * begin with a slash resolve against the host root and drop any path in the adapter's base
     * URL, while the others stay relative to it.
     */
    interface Service {
        @FormUrlEncoded
        @POST("?function=loginApp&format=json")
        fun login(@Field("email") email: String, @Field("pwd") password: String): Single<LoginResponse>

        @GET("?function=getSuggestionSources&format=json")
        fun getSuggestions(@Query("session") session: Long): Observable<List<Suggestion>>

        @GET("?function=getSuggestionSources&format=json")
        fun getSuggestionSources(@Query("session") session: Long): Single<List<Suggestion>>

        @POST("/1-4?function=getDeviceId")
        fun getDeviceId(): Observable<Device>

        @GET("?function=getInitData&format=json")
        fun getInitData(@Query("session") session: Long, @Query("last") last: Long, @Query("platform") platform: String): Observable<InitDataResponse>

        @FormUrlEncoded
        @POST("?function=facebookLogin&format=json")
        fun loginFacebook(@Field("session") session: Long, @Field("token") token: String): Single<LoginResponse>

        @FormUrlEncoded
        @POST("/1-4?function=googleSign&format=json")
        fun googleLogin(@Field("session") session: Long, @Field("token") token: String): Single<LoginResult2>

        /**
         * This overload sends the campaign map as query parameters to the pre-register function.
         * The form-encoded overload below targets the full register function.
         */
        @GET("?function=getMobilePreRegister&format=json")
        fun register(@QueryMap map: Map<String, String>): Observable<ApiResponse>

        @FormUrlEncoded
        @POST("?function=getMobileRegister&format=json")
        fun register(@Field("username") username: String, @Field("email") email: String, @Field("pwd") password: String, @Field("session") session: Long): Single<RegisterResponse>

        /**
         * The same validation endpoint appears twice. This form takes a nullable id and emits an
         * Observable for the anonymous flow, while the next one takes a non-null id and emits a
         * Single for registration.
         */
        @FormUrlEncoded
        @POST("?function=validateMobileUser&format=json")
        fun validateUser(@Field("idUser") idUser: Long?, @Field("code") code: String): Observable<LoginResult2>

        @FormUrlEncoded
        @POST("?function=validateMobileUser&format=json")
        fun validateUserRegistration(@Field("idUser") idUser: Long, @Field("code") code: String): Single<LoginResult2>

        @FormUrlEncoded
        @POST("?function=setUserCountry&format=json")
        fun setUserCountry(@Field("session") session: Long, @Field("idCountry") idCountry: Int): Observable<ApiResponse>

        @FormUrlEncoded
        @POST("?function=setGDPR")
        fun setGdpr(
            @Field("session") session: Long,
            @Field("gcid") cuid: String,
            @Field("idfa") idfa: String,
            @Field("consentString") consentString: String,
            @Field("purposesGlobalEnabled") purposesGlobalEnabled: String,
            @Field("purposesGlobalDisabled") purposesGlobalDisabled: String,
            @Field("vendorsGlobalEnabled") vendorsGlobalEnabled: String,
            @Field("vendorsGlobalDisabled") vendorsGlobalDisabled: String,
            @Field("didomiUserId") userId: String,
            @Field("additionalConsent") additionalConsent: String,
            @Field("regulation") regulation: String,
            @Field("userSelection") userSelection: String
        ): Single<ApiResponse>

        @FormUrlEncoded
        @POST
        fun setAdjustAttribution(
            @Url url: String,
            @Field("trackerToken") trackerToken: String?,
            @Field("network") network: String?,
            @Field("campaign") campaign: String?,
            @Field("adgroup") adGroup: String?,
            @Field("costAmount") costAmount: Double?,
            @Field("isCPC") isCpc: Boolean
        ): Single<AdjustAttributionResponse>
    }

    /**
     * Shared by most calls and replaced whenever a method rebuilds it. A stream that is already
     * running keeps the old instance.
     */
    private var mService: Service = adapterV2.create(Service::class.java)

    @Inject lateinit var mPrefs: UserPreferences

    @Inject lateinit var mAppPrefs: AppPreferences

    /**
     * Called from googleLogin2 with the previous and new session so the push token can be moved to
     * the new account.
     */
    @Inject lateinit var deleteAndSendFcmTokenCase: RefreshTokenUseCase

    fun getDeviceId2(): Observable<Device> {
        // Rebuilds mService before every call, so any earlier replacement is discarded here.
        mService = this.adapterV2.create(Service::class.java)
        return this.mService.getDeviceId()
    }

    fun getInitData2(): Observable<InitDataResponse> {
        // Sends the stored session, the last known news id as a Long and a fixed platform string.
        return mService.getInitData(mPrefs.session, mAppPrefs.appNewsId.toLong(), "android")
                .doOnError { throwable ->
                    run {
                        // Only SSL failures rebuild the service. The error still propagates to the
                        // subscriber, and only later calls use the new instance.
                        if (throwable is SSLException) {
                            CrashReporter.logException(throwable)
                            AppLog.debug("ERROR HTTPS")
                            throwable.printStackTrace()
                            mService = this.adapterV2.create(Service::class.java)
                        }
                    }
                }
    }

    fun googleLogin2(token: String, email: String): Completable {
        return mService.googleLogin(mPrefs.session, token)
                .filterErrors { it.stat == Stat.ERROR }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { loginResult ->
                    Completable.fromAction {
                        val prevSession = mPrefs.session
                        val prevTokenId = mPrefs.tokenId
                        SessionManagerImpl.getInstance(GaltetroApplication.getInstance()).reset(GaltetroApplication.getInstance())
                        deleteAndSendFcmTokenCase(RefreshTokenUseCase.Params(prevSession, prevTokenId, loginResult.session))
                        mPrefs.saveUser(loginResult)
                        mPrefs.session = loginResult.session
                        mPrefs.anonymous = false
                        mPrefs.email = email
                    }
                }
                .observeOn(Schedulers.io())
    }

    fun login2(email: String, password: String): Single<LoginResponse> {
        // Uses a fresh adapterV3 service instead of mService.
        return adapterV3.create(Service::class.java).login(email, password)
                .map {
                    // Copies the email argument onto the response object before it reaches later
                    // steps.
                    it.email = email
                    it
                }
                .flatMap { response ->
                    if (response.stat != Stat.ERROR) {
                        mAppPrefs.setSendGdprPending(false)
                        response.appType?.let { mPrefs.updateAppType(it) }
                        adapter.create(Service::class.java).getSuggestionSources(response.session).map {
                            response.suggestions = it
                            response
                        }
                    } else {
                        // Error responses pass through unchanged with no suggestions, so callers
                        // must check stat themselves.
                        Single.just(response)
                    }
                }
    }

    fun loginFacebook2(token: String): Single<LoginResponse> {
        // Sends the current stored session along with the token and leaves the preferences
        // untouched.
        return mService.loginFacebook(mPrefs.session, token)
    }

    fun refreshSession2(idUser: Long): Observable<Long> {
        // The validation code is derived from the user id by AppUtils, so no user input is needed
        // to renew the session.
        val today = AppUtils.getValidationCode(idUser)
        return mService.validateUser(idUser, today)
                .map { it.session }
                .doOnNext { mPrefs.session = it }
    }

    fun register2(name: String, email: String, password: String): Single<RegistrationResponse> {
        // These two locals are written by earlier steps and read by the final map, so the order of
        // the chain must not change.
        var idUser: Long = 0
        var session: Long = 0
        return mService.register(name, email, password, mPrefs.session)
                .flatMap {
                    // A server error becomes a stream error. A non-empty errorcode becomes the
                    // IllegalStateException message, and anything else becomes an
                    // UnknownServiceException.
                    if (it.stat == Stat.ERROR) {
                        if (!it.errorcode.isNullOrEmpty()) {
                            Single.error<RegisterResponse>(IllegalStateException(it.errorcode))
                        } else {
                            Single.error<RegisterResponse>(UnknownServiceException())
                        }
                    } else {
                        Single.just(it)
                    }
                }
                .flatMap({
                    idUser = it.id
                    val today = AppUtils.getValidationCode(idUser)
                    mService.validateUserRegistration(idUser, today)
                }).doOnSuccess { session = it.session }.flatMap {
                    // The validated session is passed where sendGdprConsent expects its id, and it
                    // fills the session field. A consent failure fails the registration and leaves
                    // the pending flag untouched.
                    sendGdprConsent(session)
                }.map {
                    mAppPrefs.setSendGdprPending(false)
                    val it = LoginResult2(idUser, name, email, session, null)
                    RegistrationResponse(it, Stat.OK)
                }
    }

    fun setAdjustAttribution2(dto: AdjustAttributionDto): Single<AdjustAttributionResponse> {
        return mService.setAdjustAttribution(
            url = "/1-4?function=setAdjustAttributes&format=json&session=${mPrefs.session}",
            trackerToken = dto.trackerToken,
            network = dto.network,
            campaign = dto.campaign,
            adGroup = dto.adgroup,
            costAmount = dto.costAmount,
            isCpc = dto.isCpc
        )
    }

    fun anonymousLogin2(metadata: CampaignMetadata?): Observable<LoginResult2> {
        var idUser = 0L
        // A null metadata sends an empty map, so the pre-register call goes out with no campaign
        // parameters.
        return mService.register(metadata?.getMap() ?: LinkedHashMap())
                .flatMap { it.filterErrors() }
                .flatMap({
                    // A missing id falls back to 0, and that 0 is also used to derive the
                    // validation code.
                    idUser = it?.id ?: 0L
                    mService.validateUser(it.id, AppUtils.getValidationCode((it.id ?: 0L)))
                })
                .flatMap { it.filterErrors() }
                .doOnNext {
                    // The validation result is given the id captured from pre-registration, on
                    // both id fields, and a localized placeholder name.
                    it.id = idUser
                    it.idUser = idUser
                    it.name = GaltetroApplication.getInstance().resources.getString(R.string.anonymous_register_usernamen)
                }
                .doOnError { throwable ->
                    if (throwable is SSLException) {
                        CrashReporter.logException(throwable)
                        AppLog.debug("ERROR HTTPS")
                        throwable.printStackTrace()
                        mService = this.adapterV2.create(Service::class.java)
                    }
                }
    }

    private fun sendGdprConsent(userId: Long): Single<ApiResponse> {
        val service = adapterV4.create(Service::class.java)
        // Blocks the calling thread until the advertising id observable emits its first item, then
        // casts it to String. A non-String value throws ClassCastException.
        val idfa = AppUtils.getAdvertisingIdObservable(GaltetroApplication.getInstance()).toBlocking().first() as String
        val didomi = Didomi.getInstance()
        // Each id list is copied into a new ArrayList before joining.
        val purposesGlobalEnabled = ArrayList(didomi.getPurposeIdsByStatus(true))
        val purposesGlobalDisabled = ArrayList(didomi.getPurposeIdsByStatus(false))
        val vendorsGlobalEnabled = ArrayList(didomi.getVendorIdsByStatus(true))
        val vendorsGlobalDisabled = ArrayList(didomi.getVendorIdsByStatus(false))
        val gcid = GaltetroApplication.getInstance().getGcid()
        val consentString = didomi.currentUserStatus.consentString
        return service.setGdpr(userId,
                gcid,
                idfa,
                consentString,
                joinWithCommas(purposesGlobalEnabled),
                joinWithCommas(purposesGlobalDisabled),
                joinWithCommas(vendorsGlobalEnabled),
                joinWithCommas(vendorsGlobalDisabled),
                didomi.currentUserStatus.userId,
                didomi.currentUserStatus.additionalConsent,
                didomi.currentUserStatus.regulation.toString().lowercase(Locale.ROOT),
                DidomiUserSelection.valueOf(mPrefs.didomiUserSelection).value)
    }

    /**
     * For example, ["1","2"] becomes "1,2", and an empty list becomes an empty string.
     */
    private fun joinWithCommas(strings: List<String>): String {
        return strings.joinToString(",")
    }
}
