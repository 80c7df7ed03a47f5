package app.ext

import com.android.billingclient.api.SkuDetails
import org.joda.time.b_2
import org.joda.time.n_2

/**
 * An empty period string gives 0 days and is never parsed; subscriptionPeriodDays does the same.
 */
fun SkuDetails.freeTrialDays() = if (freeTrialPeriod.isNotEmpty()) n_2.G(freeTrialPeriod).I()?.t()
    ?: 0 else 0

fun SkuDetails.subscriptionPeriodDays() =
    if (subscriptionPeriod.isNotEmpty()) n_2.G(subscriptionPeriod).w(b_2())?.e()?.t()
        ?: 0 else 0

fun SkuDetails.hasFreeTrial() = freeTrialPeriod.isNotEmpty()
