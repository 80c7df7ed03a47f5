/*
 * Wraps the settings screen's server calls and its analytics-only toggles. Server calls go through
 * a Retrofit interface built lazily from adapterV4, and each one sends the stored session. The
 * badge and batch toggles never touch the network; they only record analytics, and only once their
 * Completable is subscribed. Cancelling premium picks a product number by looking at the stored
 * contract status map.
 */
package com.galtetro.app.data.settings.api

import com.galtetro.app.model.UserCountry
import android.content.Context
import app.premium.billing.BillingManager
import com.galtetro.app.R
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Response
import com.galtetro.app.model.purchases.ContractResponse
import com.galtetro.app.util.AppUtils
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.toInt
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import javax.inject.Inject

class SettingsService : BaseService() {

    /**
     * Supplies the session sent with every request in this class.
     */
    @Inject lateinit var prefs: UserPreferences

    @Inject lateinit var context: Context

    /**
     * Read only for its contract status map when cancelling premium; the session still comes from
     * prefs.
     */
    @Inject lateinit var userPreferences: UserPreferences

    /**
     * Built on first use, so adapterV4 is only touched when a request is made.
     */
    private val service: Service by lazy {
        adapterV4.create(Service::class.java)
    }

    /**
     * Sends the legacy annual product number only if the contract map has the legacy product id as
     * a key. Any other map, including an empty one, sends the current annual product number.
     */
    fun cancelPremiumContract(): Single<ContractResponse> {
        val productNumber = userPreferences.contractStatusMap.let {
            when {
                it.containsKey(BillingManager.premiumAnnualLegacyProduct.id) -> {
                    BillingManager.premiumAnnualLegacyProduct.productNumber
                }
                else -> {
                    BillingManager.premiumAnnualProduct.productNumber
                }
            }
        }
        return service.cancelPremium(
            prefs.session,
            productNumber
        )
    }

    /**
     * Deferred: no analytics is recorded until the Completable is subscribed, and nothing is saved
     * or sent to the server.
     */
    fun setBadgeEnabled(enabled: Boolean): Completable =
        Completable.fromAction {
            showBadgeToast(enabled)
        }

    /**
     * Sends only the country id as idCountry; toCompletable drops the response body and still
     * passes request errors on.
     */
    fun setUserCountry2(userCountry: UserCountry): Completable =
        service.setUserCountry(
            prefs.session,
            userCountry.id
        ).toCompletable()

    /**
     * The flag is converted with toInt before it is sent in the receive field.
     */
    fun setCommentPushNotifications(enabled: Boolean): Completable =
        service.setReceiveCommentPushNotification(
            prefs.session,
            enabled.toInt()
        ).toCompletable()

    /**
     * Enabling returns a Completable that completes with no side effect; only disabling records an
     * event.
     */
    fun setBatchEnabled(enabled: Boolean): Completable =
        Completable.fromAction {
            showDisableBatchMessage(enabled)
        }

    /**
     * Shows nothing itself: it picks the enabled or disabled string as the event and tracks it
     * under the settings badge label.
     */
    private fun showBadgeToast(enabled: Boolean) {
        val event =
            if (enabled)
                context.getString(R.string.settings_badge_enabled)
            else
                context.getString(R.string.settings_badge_disabled)
        AppUtils.trackAnalyticsLabel(context, Analytics.SETTINGS, R.string.settings_badge, event)
    }

    /**
     * Every endpoint is a form-encoded POST that names its function in the query and asks for
     * json.
     */
    interface Service {

        @POST("?function=cancelContract&format=json")
        @FormUrlEncoded
        fun cancelPremium(
            @Field("session") session: Long,
            @Field("productNumber") productNumber: Int
        ): Single<ContractResponse>

        @POST("?function=setUserCountry&format=json")
        @FormUrlEncoded
        fun setUserCountry(
            @Field("session") session: Long,
            @Field("idCountry") idCountry: Int
        ): Single<ApiResponse>

        @POST("?function=setReceiveCommentPushNotification&format=json")
        @FormUrlEncoded
        fun setReceiveCommentPushNotification(
            @Field("session") session: Long,
            @Field("receive") receive: Int?
        ): Single<Response>
    }

    private fun showDisableBatchMessage(enabled: Boolean) {
        // Only the switch to disabled is tracked.
        if (!enabled) {
            AppUtils.trackEvent(
                context,
                R.string.settings_category,
                R.string.disable_batch
            )
        }
    }
}
