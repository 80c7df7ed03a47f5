/*
 * Converts billing period strings such as "P7D" into day counts, giving 0 when a period is empty.
 */
package app.ext

import com.android.billingclient.api.SkuDetails
import org.joda.time.DateTime
import org.joda.time.Period

fun SkuDetails.freeTrialDays() = if (freeTrialPeriod.isNotEmpty()) Period.parse(freeTrialPeriod).toStandardDays()?.days
    ?: 0 else 0

/**
 * Measured from now, so "P1M" started on January 15 gives 31 days.
 */
fun SkuDetails.subscriptionPeriodDays() =
    if (subscriptionPeriod.isNotEmpty()) Period.parse(subscriptionPeriod).toDurationFrom(DateTime())?.toStandardDays()?.days
        ?: 0 else 0

fun SkuDetails.hasFreeTrial() = freeTrialPeriod.isNotEmpty()
