/*
 * Builds an Amplitude Identify from the user's contract statuses and supported podcasts, sends it
 * through ApiService.sendIdentify, and passes the result through recover(Unit). Two properties are
 * set or unset: the list of active services, and the lowercase name of one trial product.
 */
package com.galtetro.app.amplitude.domain.userproperties

import app.premium.billing.BillingManager
import app.presenter2.ScopedUseCase
import com.amplitude.api.Identify
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.toList
import either.recover
import org.json.JSONArray
import app.service2.ApiService
import java.util.Locale

class SetUserPaidActiveUserPropertiesUseCase(
    private val service: ApiService,
    private val userPreferences: UserPreferences
) : ScopedUseCase<Unit>() {

    /**
     * The with block returns the configured Identify through the final `this`, and that Identify
     * becomes the argument to sendIdentify.
     */
    override suspend fun run() = service.sendIdentify(with(Identify()) {
        val productTypes = userPreferences.contractStatusMap
            .map { it.value.productNumber }
            .distinct()

        val properties = JSONArray().apply {
            productTypes.forEach {
                // Both the oyente and the annual premium product ids map to "premium". Any product
                // number that matches no listed id becomes "other".
                val service = when (it.toInt()) {
                    BillingManager.oyenteProduct.id -> SubscriptionType.PREMIUM.toString()
                    BillingManager.premiumAnnualProduct.id -> SubscriptionType.PREMIUM.toString()
                    BillingManager.plusProduct.id -> SubscriptionType.PLUS.toString()
                    else -> SubscriptionType.OTHER.toString()
                }
                put(service)
            }
            userPreferences.supportedPodcasts.forEach {
                // Each supported podcast is added after the subscription values as "Fans_" plus
                // its value.
                put("Fans_$it")
            }
        }
        // If there are no contracts and no podcasts, the property is unset rather than set to an
        // empty array.
        if (properties.length() == 0) {
            unset("user_services_active")
        } else {
            set("user_services_active", properties)
        }

        userPreferences.contractStatusMap
            .filter { it.value.trialActive }
            .map { it.value.productName.lowercase(Locale.ROOT) }
            .let {
                // Only the first trial product name, in the map's iteration order, is recorded.
                if (it.isEmpty()) {
                    unset("user_paid_trial")
                } else {
                    set("user_paid_trial", it.first())
                }
            }

        this
    }).recover(Unit)

    enum class SubscriptionType {
        PREMIUM,
        PLUS,
        OTHER;

        // Lowercasing the names makes the sent values "premium", "plus" and "other".
        override fun toString() = super.toString().lowercase(Locale.ROOT)
    }
}
